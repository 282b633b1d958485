package com.quararo.toolbox;

/**
 * 全局版本信息。
 */
public final class Config {
    /**
     * Constants-only class, so the constructor is private.
     */
    private Config() {}

    /** 版本号。 */
    public static final int VERSION_CODE = 250;
    /** 版本显示名。 */
    public static final String VERSION_NAME = "2.5.0";

    /**
     * 在线更新配置地址（填上自己的 JSON 地址就会启用开屏 / 版本检查；留空则完全不联网）。
     */
    public static final String CONFIG_URL = "";
}
