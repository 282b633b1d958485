/*
 * Holds one tool's card fields, all final, plus a Builder that ToolActivity.onCreate invokes to
 * fill the tool page's form.
 */
package com.quararo.toolbox;

/** 一个工具：首页卡片信息 + 工具页表单构建方法。 */
public final class Tool {

    /** 在工具页上搭建本工具的表单。 */
    public interface Builder { void build(ToolActivity a); }

    public final String id, name, sub, cat, glyph;
    final Builder builder;

    public Tool(String id, String name, String sub, String cat, String glyph, Builder builder) {
        this.id = id; this.name = name; this.sub = sub; this.cat = cat; this.glyph = glyph;
        this.builder = builder;
    }
}
