/*
 * Writes tagged log lines to dated files in a Documents/ffdbg folder on external storage,
 * collecting them in memory first. The e, w, i and d methods pass through log, which stores an
 * entry only when logging and file writing are both enabled and the level reaches the configured
 * threshold; since file writing starts disabled, nothing is kept until config turns it on.
 * storeLog flushes every 100 entries through writeLogToFile, which picks or rotates the day's file
 * before write appends the lines. Until that point, entries exist only in memory.
 */
package com.elsadex.x_half.shared.utils

import android.os.Environment
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FFLog {
    // 日志基路径
    private val logStoreDir =
        Environment.getExternalStorageDirectory().path + "/Documents" + "/ffdbg"
    //日志收集数组
    private val logBuffer = mutableListOf<String>()
    // 是否输出 log
    private var isLogEnable = true
    // 是否写入 log 文件
    private var isWriteLogToFile = false
    // 写入 log 到文件的日志级别
    private var writeLogToFileLevel = LOG_LEVEL.DEBUG

    // 提供的各个级别日志输出函数
    // error
    fun e(tag: String, msg: String) {
        log(tag, msg, LOG_LEVEL.ERROR)
    }
    // warning
    fun w(tag: String, msg: String) {
        log(tag, msg, LOG_LEVEL.WARNING)
    }
    // Info
    fun i(tag: String, msg: String) {
        log(tag, msg, LOG_LEVEL.INFO)
    }
    // Debug
    fun d(tag: String, msg: String) {
        log(tag, msg, LOG_LEVEL.DEBUG)
    }

    // 核心log信息编辑
    private fun log(tag: String, msg: String, level: LOG_LEVEL) {
        if (isLogEnable) {
            if (isWriteLogToFile) {
                // 只有大于等于需要写入文件的级别时才需要写入文件
                if (level >= writeLogToFileLevel) {
                    storeLog(level.toString(), tag, msg)
                }
            }
        }
    }
    // 保存日志
    @Synchronized
    private fun storeLog(levelName: String, tag: String, msg: String) {
        // storeLog is synchronized on FFLog, so buffer changes and the flush, including all file
        // work, run for one caller at a time.
        val date = Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val strDate = dateFormat.format(date)
        val log = "$strDate $levelName $tag $msg"

        logBuffer.add(log)
        // 每100次同步一次
        if (logBuffer.size >= 100) {
            // writeLogToFile reads logBuffer directly, so the clear must follow it; the buffer is
            // cleared even if writing failed, dropping those entries.
            writeLogToFile()
            logBuffer.clear()
        }
    }
    // 写日志到文件
    private fun writeLogToFile() {
        // 如果指定路径不存在，则新建
        val dir = File(logStoreDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // 当前日期
        val date = Date()
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        val strDate = dateFormat.format(date)

        // 日志名称
        val fileNamePrefix = "X-Half_" + strDate + ".log"
        // The name has the form X-Half_yyyyMMdd.log, with the date at indices 7 through 14, which
        // adjustLogFileName relies on.
        val file = File(dir.toString(), fileNamePrefix)

        if (!file.exists()) {
            // 删除目录中最老的日志文件，保留最新的
            try {
                val fileNameList = getAllLogFileName()
                // Files are sorted oldest first by modification time, so index 0 is the oldest;
                // with ten or more files it is removed before today's file is created. Every file
                // in the directory counts, not only logs.
                if (fileNameList.size >= 10) {
                    val earliestFileName = fileNameList[0]
                    // 最老的文件删掉
                    deleteFile(earliestFileName)
                }
                // 创建文件，并添加内容
                file.createNewFile()
                write(file)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
        else {
            // 判断文件大小是否超过限制
            //切割日志文件的空间
            val maxFileSize = 10 * 1024 * 1024
            val listFileSize = getLogBufferTotalSize()
            // The size is counted in characters plus one per line, against a 10 MiB (10,485,760)
            // limit; when it is exceeded, today's files get numbered names and createNewFile makes
            // a fresh unnumbered file for this batch.
            if (file.length() + listFileSize > maxFileSize) {
                // 调整目录下文件名称
                adjustLogFileName()
                // 创建文件,并添加列表内容
                file.createNewFile()
            }
            write(file)
        }
    }
    // 计算 buffer 中的总大小（包括换行符）
    private fun getLogBufferTotalSize(): Long {
        return logBuffer.sumOf { it.length + 1L }
    }
    // 获取所有日志文件名
    private fun getAllLogFileName(): List<String> {
        val fileNameList = mutableListOf<String>()
        // 获取目录内所有文件（按修改时间升序排序）
        val files = File(logStoreDir).listFiles()?.sortedBy { it.lastModified() } ?: return emptyList()
        // 获取所有文件的名字
        for (f in files) {
            val filename = f.name
            //如果是文件且不是文件夹
            if (f.isFile) {
                fileNameList.add(filename)
            }
        }
        return fileNameList.toList()
    }
    // 给当天的日志文件重新编号命名
    private fun adjustLogFileName() {
        //获取目录下所有日志文件的文件名
        val fileNameList = getAllLogFileName()

        // 删除最老日志
        if (fileNameList.size >= 10) {
            val filename = fileNameList[0]
            deleteFile(filename)
        }

        // 调整全部文件的后缀 编号
        val date = Date()
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        val today = dateFormat.format(date)
        var number = 0

        fileNameList.forEach {
            // Names need at least 15 characters for substring(0..14); for X-Half_yyyyMMdd.log,
            // 0..14 is the name without extension, so today's files become X-Half_yyyyMMdd(0).log,
            // (1) and so on, oldest first.
            if (it.length > 14) {
                val fileday = it.substring(7..14)
                val needName = it.substring(0..14)
                if (fileday == today) {
                    val oldFile = File(logStoreDir, it)
                    val newFile = File(logStoreDir, "$needName($number).log")
                    number += 1
                    // 修改文件名
                    oldFile.renameTo(newFile)
                }
            }
        }
    }
    // 将日志内容写入到文件中
    private fun write(file: File) {
        try {
            val fileWriter = FileWriter(file, true)
            val bufferedWriter = BufferedWriter(fileWriter)
            // The writer opens the file in append mode, so earlier content stays and each entry
            // becomes one line.
            logBuffer.forEach {
                bufferedWriter.write(it)
                bufferedWriter.newLine()
            }
            bufferedWriter.close()
            fileWriter.close()
        }
        catch (e: IOException) {
            e.printStackTrace()
        }
    }
    // 删除文件
    private fun deleteFile(filename: String) {
        val file = File(logStoreDir, filename)
        if (!file.exists()) {
            return
        }
        file.delete()
    }
    // 清除所有日志文件（存在当天的日志文件时不删除）
    fun deleteAllLogFiles() {
        val logDir = File(logStoreDir)
        try {
            if (logDir.exists()) {
                if (logDir.isDirectory) {
                    val dateFormat =
                        SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                    val todayTemp = dateFormat.format(Date())

                    val files = logDir.listFiles()
                    if (files !== null) {
                        for (f in files) {
                            if (f.isFile) {
                                val name = f.name
                                // A file ending in today's date plus .log stops the method before
                                // anything is deleted; numbered names such as
                                // X-Half_yyyyMMdd(0).log do not end that way.
                                if (name.endsWith("$todayTemp.log")) {
                                    return
                                }
                            }
                        }
                    }
                    if (files !== null) {
                        for (f in files) {
                            if (f.isFile) {
                                // Every plain file in the directory is removed, whatever its name;
                                // subdirectories are left.
                                f.delete()
                            }
                        }
                    }
                }
            }
        }
        catch (e: IOException) {
            e.printStackTrace()
        }
        catch (e: SecurityException) {
            e.printStackTrace()
        }
    }
    // 配置是否需要输出 log，是否需要写入 log 文件
    fun config(isLogEnable: Boolean, isWriteLogToFile: Boolean, level: LOG_LEVEL) {
        // Takes effect on the next log call; turning file writing off leaves already buffered
        // entries in memory.
        this.isLogEnable = isLogEnable
        this.isWriteLogToFile = isWriteLogToFile
        this.writeLogToFileLevel = level
    }
}
