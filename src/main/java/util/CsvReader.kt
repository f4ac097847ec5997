/*
 * Loads a CSV file from the app's assets with the Apache Commons CSV default format and returns
 * each record as a list of its field strings. An IOException is printed and swallowed, so callers
 * get whatever rows were read before it, or an empty list, and never an exception of that type.
 */
package util

import android.content.Context

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList

import org.apache.commons.csv.CSVFormat
import org.apache.commons.csv.CSVParser

class CsvReader(private val context: Context) {

    fun readCsvFromAssets(fileName: String): MutableList<MutableList<String>> {
        val data: MutableList<MutableList<String>> = ArrayList<MutableList<String>>()
        try {
            val inputStream: InputStream = context.getAssets().open(fileName)
            val reader = InputStreamReader(inputStream)
            val parser = CSVParser(reader, CSVFormat.DEFAULT)
            // Each record's fields are copied in order into a new mutable list, so rows may differ
            // in length if the file does.
            for (record in parser) {
                val recordData: MutableList<String> =
                    ArrayList<String>()
                for (i in 0..<record.size()) {
                    val value: String = record.get(i)
                    recordData.add(value)
                }
                data.add(recordData)
            }
            // The parser is closed before the reader it wraps.
            parser.close()
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return data
    }
}
