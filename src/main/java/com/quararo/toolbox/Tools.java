/*
 * Holds a fixed registry of tools, each built with an id, two display strings, one of seven
 * category labels, a short label and a method reference from ToolDev, ToolSys, ToolImpl or
 * ToolCalc. The static block fills ALL once, when the class loads, in the order shown. byId and
 * countOfCat scan that list from the start. colorOf maps a category label to a pair of icon
 * colors, and CATS gives the seven categories in the same order as their blocks in ALL.
 */
package com.quararo.toolbox;

import java.util.ArrayList;
import java.util.List;

public final class Tools {
    public static final String C_QUICK = "快捷工具";
    public static final String C_DEVICE = "设备信息";
    public static final String C_BATT = "电池充电";
    public static final String C_SYS = "系统存储";
    public static final String C_APP = "应用管理";
    public static final String C_PRO = "高级功能";
    public static final String C_MISC = "小工具";
    /**
     * Category order for grouping. countOfCat and colorOf compare labels with equals, so a tool's
     * category must match one of these strings by content.
     */
    public static final String[] CATS = {C_DEVICE, C_BATT, C_SYS, C_APP, C_QUICK, C_PRO, C_MISC};

    private Tools() {}
    /**
     * Filled once by the static block below. Its insertion order is the order in which byId and
     * countOfCat walk the tools.
     */
    public static final List<Tool> ALL = new ArrayList<>();
    static {
        // 设备信息
        ALL.add(new Tool("device","设备概览","机型·系统·内核·架构",C_DEVICE,"机型",ToolDev::device));
        ALL.add(new Tool("screen","屏幕信息","分辨率·刷新率·密度",C_DEVICE,"屏幕",ToolSys::screen));
        ALL.add(new Tool("cpu","处理器","核心·频率·温度",C_DEVICE,"CPU",ToolSys::cpu));
        ALL.add(new Tool("sensor","传感器","全部传感器清单",C_DEVICE,"传感",ToolSys::sensor));
        // 电池充电
        ALL.add(new Tool("battery","电池与充电","电量·温度·功率·循环",C_BATT,"电池",ToolSys::battery));
        // 系统存储
        ALL.add(new Tool("storage","存储空间","分区·可用·缓存",C_SYS,"存储",ToolSys::storage));
        ALL.add(new Tool("memory","内存","物理·可用·ZRAM",C_SYS,"内存",ToolSys::memory));
        ALL.add(new Tool("network","网络信息","IP·DNS·连接状态",C_SYS,"网络",ToolSys::network));
        ALL.add(new Tool("logcat","日志抓取","导出本应用日志",C_SYS,"日志",ToolSys::logcat));
        // 应用管理
        ALL.add(new Tool("apps","应用列表","全部应用·包名·版本",C_APP,"应用",ToolSys::apps));
        ALL.add(new Tool("usage","使用统计","各应用使用时长",C_APP,"统计",ToolSys::usage));
        ALL.add(new Tool("apkassist","APK 安装助手","处理 .apk.1 安装包",C_APP,"APK",ToolSys::apkassist));
        // 快捷工具
        ALL.add(new Tool("shortcuts","系统设置直达","常用设置一键进入",C_QUICK,"直达",ToolSys::shortcuts));
        ALL.add(new Tool("screentest","屏幕检测","纯色坏点·触摸网格",C_QUICK,"检测",ToolSys::screentest));
        // 高级功能
        ALL.add(new Tool("shizuku","高级功能","Shizuku / ADB 命令中心",C_PRO,"高级",ToolSys::shizuku));
        // 小工具
        ALL.add(new Tool("radix","进制转换","2·8·10·16 互转",C_MISC,"进制",ToolImpl::radix));
        ALL.add(new Tool("base64","Base64","文本与 Base64 互转",C_MISC,"64",ToolImpl::base64));
        ALL.add(new Tool("url","URL 编码","百分号编码互转",C_MISC,"URL",ToolImpl::url));
        // The doubled backslash keeps Java from reading a source-level Unicode escape, so these
        // strings hold a literal backslash followed by u.
        ALL.add(new Tool("unicode","Unicode","\\uXXXX 转义互转",C_MISC,"\\u",ToolImpl::unicode));
        ALL.add(new Tool("morse","摩斯电码","字母数字转 ·－",C_MISC,"摩斯",ToolImpl::morse));
        ALL.add(new Tool("count","字数统计","字符·单词·行数",C_MISC,"字数",ToolImpl::count));
        ALL.add(new Tool("dedup","文本整理","去重·排序·去空行",C_MISC,"整理",ToolImpl::dedup));
        ALL.add(new Tool("caseconv","命名风格","驼峰·下划线·中划线",C_MISC,"命名",ToolImpl::caseconv));
        ALL.add(new Tool("json","JSON 格式化","校验·美化·压缩",C_MISC,"{}",ToolImpl::json));
        ALL.add(new Tool("transform","大小写","大小写·反转·去空格",C_MISC,"Aa",ToolImpl::transform));
        ALL.add(new Tool("hash","哈希计算","MD5·SHA1·SHA256",C_MISC,"#",ToolImpl::hash));
        ALL.add(new Tool("password","密码生成","随机强密码",C_MISC,"密码",ToolImpl::password));
        ALL.add(new Tool("uuid","UUID","批量生成 v4",C_MISC,"ID",ToolImpl::uuid));
        ALL.add(new Tool("unit","单位换算","长度·重量·温度·存储",C_MISC,"单位",ToolCalc::unit));
        ALL.add(new Tool("rmb","金额大写","人民币中文大写",C_MISC,"¥",ToolCalc::rmb));
        ALL.add(new Tool("loan","房贷计算","等额本息·等额本金",C_MISC,"房贷",ToolCalc::loan));
        ALL.add(new Tool("tax","个税计算","工资个税与税后",C_MISC,"个税",ToolCalc::tax));
        ALL.add(new Tool("bmi","BMI","身高体重指数",C_MISC,"BMI",ToolCalc::bmi));
        ALL.add(new Tool("age","年龄星座","周岁·天数·星座",C_MISC,"年龄",ToolCalc::age));
        ALL.add(new Tool("timestamp","时间戳","秒·毫秒与日期互转",C_MISC,"时间",ToolDev::timestamp));
        ALL.add(new Tool("color","颜色工具","HEX·RGB·HSL 互转",C_MISC,"色",ToolDev::color));
        ALL.add(new Tool("qrcode","二维码","文本生成二维码",C_MISC,"码",ToolDev::qrcode));
        ALL.add(new Tool("stopwatch","秒表","计时与分段记录",C_MISC,"秒表",ToolDev::stopwatch));
        ALL.add(new Tool("dice","抽签骰子","随机抽取与掷骰",C_MISC,"抽签",ToolDev::dice));
    }

    /**
     * A null id returns null without scanning, and an unknown id also returns null. The scan is
     * linear and the first matching id wins, so "radix", the 16th entry, is found after checking
     * the 15 tools before it.
     */
    public static Tool byId(String id){ if(id==null) return null; for(Tool t:ALL) if(t.id.equals(id)) return t; return null; }
    /**
     * Counts entries whose category equals c. For example, C_SYS gives 4 (storage, memory, network
     * and logcat). A label that matches no tool, including null, gives 0.
     */
    public static int countOfCat(String c){ int n=0; for(Tool t:ALL) if(t.cat.equals(c)) n++; return n; }
    // 分类图标底色/前景色
    public static int[] colorOf(String cat){
        // Each call returns a new two-element array of opaque ARGB values, background first and
        // foreground second. The constant sits on the left of equals, so a null category falls
        // through to the default gray pair. C_MISC has no branch of its own and gets that same
        // gray pair.
        if(C_DEVICE.equals(cat)) return new int[]{0xFFE8F0FF, 0xFF2F6BEA};
        if(C_BATT.equals(cat))   return new int[]{0xFFE6F8EE, 0xFF12A36B};
        if(C_SYS.equals(cat))    return new int[]{0xFFEDF0F7, 0xFF4A5570};
        if(C_APP.equals(cat))    return new int[]{0xFFFFF1E6, 0xFFE07A17};
        if(C_QUICK.equals(cat))  return new int[]{0xFFEAF7FF, 0xFF1F8FCB};
        if(C_PRO.equals(cat))    return new int[]{0xFFF1E9FF, 0xFF7A45E0};
        return new int[]{0xFFF0F2F7, 0xFF6B7280};
    }
}
