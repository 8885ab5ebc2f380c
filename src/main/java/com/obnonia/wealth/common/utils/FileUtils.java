/*
 * Reads an assets file through a throwaway MIniFile, the same reader QlgHqApp uses for its ini.
 */
package com.obnonia.wealth.common.utils;

import android.content.Context;

import com.gallenor.base.utils.MIniFile;

/**
 * 文件读取。
 */
public class FileUtils {

    /**
     * assets 中 fileName 的全文（UTF-8）；读不到时得 ""。
     */
    public static String readAssetsFile(Context context, String fileName) {
        return new MIniFile().readFile(context, fileName);
    }
}
