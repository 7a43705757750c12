package com.velvarex.lib.logger;

/**
 * 日志设置，Printer.init / getSettings 的返回类型；目前没有可设置的项。
 */
public class Settings {
}
