package com.quararo.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calculator tools, each through its page. */
@RunWith(RobolectricTestRunner.class)
public class ToolCalcTest {

    @Test public void rmbKeepsWanAndYiWhenTheirDigitIsZero() {
        ToolActivity a = Screens.openTool("金额大写");
        assertEquals("壹拾万元整", Screens.run(a, "转成大写", "100000"));
        assertEquals("壹佰伍拾万元整", Screens.run(a, "转成大写", "1500000"));
        assertEquals("壹拾亿元整", Screens.run(a, "转成大写", "1000000000"));
        assertEquals("壹亿零壹万元整", Screens.run(a, "转成大写", "100010000"));
        assertEquals("壹亿元整", Screens.run(a, "转成大写", "100000000"));
        assertEquals("壹拾万零壹元零伍分", Screens.run(a, "转成大写", "100001.05"));
        assertEquals("壹万亿元整", Screens.run(a, "转成大写", "1000000000000"));
        assertEquals("贰万伍仟亿元整", Screens.run(a, "转成大写", "2500000000000"));
        assertEquals("壹万零壹亿元整", Screens.run(a, "转成大写", "1000100000000"));
        assertEquals("⚠ 请输入正确的金额", Screens.run(a, "转成大写", "abc"));
    }

    @Test public void unitChipsSwitchCategoryAndUnit() {
        ToolActivity a = Screens.openTool("单位换算");
        Screens.tap(a, "千米");
        String r = Screens.run(a, "换算", "1");
        assertTrue(r, r.contains("\n米         1000\n"));
        assertTrue(r, r.contains("\n英尺       3280.839895"));
        Screens.tap(a, "温度");
        Screens.tap(a, "华氏度");
        assertEquals("摄氏度   100 °C\n华氏度   212 °F\n开尔文   373.15 K", Screens.run(a, "换算", "212"));
        assertEquals("⚠ 请输入数字", Screens.run(a, "换算", "x"));
    }

    @Test public void loanBothMethods() {
        ToolActivity a = Screens.openTool("房贷计算");
        String r = Screens.run(a, "开始计算");
        assertTrue(r, r.contains("每月月供   4,890.17 元") && r.contains("支付利息   760,461.83 元"));
        Screens.tap(a, "等额本金");
        assertTrue(Screens.run(a, "开始计算").contains("支付利息   631,750.00 元"));
        assertEquals("⚠ 数值不合理", Screens.run(a, "开始计算", "100", "4.2", "0"));
    }

    @Test public void taxBmiAndAge() {
        assertTrue(Screens.run(Screens.openTool("个税计算"), "计算个税").contains("本月个税     490.00 元"));
        ToolActivity bmi = Screens.openTool("BMI");
        assertTrue(Screens.run(bmi, "计算 BMI").startsWith("BMI        21.2\n体型       正常"));
        assertEquals("⚠ 身高体重要填对", Screens.run(bmi, "计算 BMI", "0", "65"));
        ToolActivity age = Screens.openTool("年龄星座");
        String r = Screens.run(age, "计算", "2000-01-01");
        assertTrue(r, r.contains("星座       摩羯座") && r.contains("生肖       龙") && r.contains("出生星期   星期六"));
        assertEquals("⚠ 日期格式应为 1998-06-18", Screens.run(age, "计算", "2001-02-30"));
        assertEquals("⚠ 这是未来的日期", Screens.run(age, "计算", "2999-01-01"));
        // 下次生日 counts whole calendar days from today; today's birthday counts to next year.
        LocalDate today = LocalDate.now(), born = today.minusYears(20);
        assertTrue(Screens.run(age, "计算", born.plusDays(1).toString()).endsWith("下次生日   1 天后"));
        long year = ChronoUnit.DAYS.between(today, born.plusYears(21));
        assertTrue(Screens.run(age, "计算", born.toString()).endsWith("下次生日   " + year + " 天后"));
    }
}
