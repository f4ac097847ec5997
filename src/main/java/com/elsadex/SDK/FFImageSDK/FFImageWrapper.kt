/*
 * Gives Kotlin access to two functions of the native library FFIMAGE, which loads when an instance
 * is built. One takes a single input buffer; the other takes left, right and line buffers, and
 * each also receives an output buffer and a LongArray. The external functions carry the native
 * names, and each public SDK_ method forwards its arguments unchanged to one of them.
 */
package com.elsadex.SDK.FFImageSDK

class FFImageWrapper constructor() {

    init {
        System.loadLibrary("FFIMAGE")
    }

    external fun Java_SDK_FFImagelib_ConvertImage(
            pInJpgBuffer:ByteArray?,
            dwInJpgBufferSize:Int,
            bCompression_mode:Byte,
            pOutBuffer:ByteArray?,
            dwBufferSize:LongArray?
    ):Int

    external fun Java_SDK_FFImagelib_ConcatImage(pInJpgLeftBuffer:ByteArray,
                                                 dwInJpgLeftBufferSize:Int,
                                                 pInJpgRightBuffer:ByteArray,
                                                 dwInJpgRightBufferSize:Int,
                                                 pInJpgLineBuffer:ByteArray,
                                                 dwInJpgLineBufferSize:Int,
                                                 pOutBuffer:ByteArray,
                                                 dwBufferSize:LongArray,
                                                 bCompression_mode:Int
    ):Int


    /**
     * Public entry point with non-null parameters, narrowing the nullable ones of the external.
     * outSize is a LongArray, so native code can write a value into it for the caller to read.
     */
    fun  SDK_FFImagelib_ConvertImage(inBuf:ByteArray,
                                     dwInJpgBufferSize:Int,
                                     bCompression_mode:Byte,
                                     outBuf:ByteArray,
                                     outSize:LongArray
    ):Int
    {
        return Java_SDK_FFImagelib_ConvertImage(inBuf, dwInJpgBufferSize, bCompression_mode, outBuf, outSize);
    }

    /**
     * The compression mode here is an Int, while SDK_FFImagelib_ConvertImage takes a Byte, so
     * values above 127 only fit this form.
     */
    @JvmName("SDK_FFImagelib_ConcatImage")
    fun  SDK_FFImagelib_ConcatImage(leftBuf:ByteArray,
                                    dwInJpgLeftBufferSize:Int,
                                    rightBuf:ByteArray,
                                    dwInJpgRightBufferSize:Int,
                                    lineBuf:ByteArray,
                                    dwInJpgLineBufferSize:Int,
                                    outBuf:ByteArray,
                                    outSize:LongArray,
                                    bCompression_mode:Int):Int
    {
        return Java_SDK_FFImagelib_ConcatImage(leftBuf, dwInJpgLeftBufferSize, rightBuf, dwInJpgRightBufferSize, lineBuf, dwInJpgLineBufferSize, outBuf, outSize, bCompression_mode)
    }

}
