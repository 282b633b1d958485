/*
 * Builds six calculator screens (unit conversion, Chinese uppercase money amounts, mortgage,
 * monthly income tax, BMI, and age with star sign and zodiac), each as a static method that adds
 * inputs, a button and a result view to a ToolActivity. Every screen follows the same flow: it
 * creates fields (most with default text), then a click listener parses them, computes the answer
 * and writes multi-line text into the result TextView. That TextView is created after the button
 * and reached through a one-element array. Formatting helpers and lookup tables are static and
 * constant, so the screens share no mutable state.
 */
package com.quararo.toolbox;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** 计算工具实现 */
public final class ToolCalc {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private ToolCalc() {}

    // ---------- 单位换算：基准为各类别基本单位 ----------
    private static final String[] UNIT_CATS = {"长度", "重量", "温度", "面积", "存储", "时间"};
    // 每个类别：名称 与 相对基准单位的系数
    private static final String[][][] UNITS = {
        {{"毫米", "0.001"}, {"厘米", "0.01"}, {"分米", "0.1"}, {"米", "1"},
         {"千米", "1000"}, {"英寸", "0.0254"}, {"英尺", "0.3048"}, {"码", "0.9144"},
         {"英里", "1609.344"}, {"海里", "1852"}},
        {{"毫克", "0.000001"}, {"克", "0.001"}, {"千克", "1"}, {"吨", "1000"},
         {"斤", "0.5"}, {"两", "0.05"}, {"磅", "0.45359237"}, {"盎司", "0.028349523"}},
        {{"摄氏度", "C"}, {"华氏度", "F"}, {"开尔文", "K"}},
        {{"平方厘米", "0.0001"}, {"平方分米", "0.01"}, {"平方米", "1"},
         {"平方千米", "1000000"}, {"公顷", "10000"}, {"亩", "666.666667"},
         {"平方英尺", "0.09290304"}},
        {{"B", "1"}, {"KB", "1024"}, {"MB", "1048576"}, {"GB", "1073741824"}, {"TB", "1099511627776"}},
        {{"毫秒", "0.001"}, {"秒", "1"}, {"分钟", "60"}, {"小时", "3600"},
         {"天", "86400"}, {"周", "604800"}, {"年", "31536000"}},
    };
    /**
     * Index of the unit chip preselected for each category, in UNIT_CATS order: 米, 千克, 摄氏度, 平方米,
     * MB and 秒.
     */
    private static final int[] UNIT_DEFAULT = {3, 2, 0, 2, 2, 1};

    /**
     * Category chips choose which row of UNITS is shown as unit chips inside holder; the button
     * converts the entered value into every unit of that category.
     */
    static void unit(final ToolActivity a) {
        final EditText val = a.addNumber("输入数值");
        val.setText("1");
        final LinearLayout holder = Ui.vbox(a);
        // One-element array so the anonymous listeners can replace the unit ChipGroup each time
        // the category changes.
        final ToolActivity.ChipGroup[] group = new ToolActivity.ChipGroup[1];
        final ToolActivity.OnPick pickCat = new ToolActivity.OnPick() {
            @Override public void pick(int catIndex) {
                String[][] units = UNITS[catIndex];
                String[] names = new String[units.length];
                for (int k = 0; k < units.length; k++) names[k] = units[k][0];
                // Rebuilds holder's unit chips for the picked category, preselecting its
                // UNIT_DEFAULT entry; the button later reads group[0] for the chosen unit.
                group[0] = a.fillChips(holder, names, UNIT_DEFAULT[catIndex], null);
            }
        };
        a.addChips(UNIT_CATS, 0, pickCat);
        a.addView(holder);
        // Called once directly so holder contains the first category's unit chips before any
        // category is tapped.
        pickCat.pick(0);
        a.space(2);
        // The result view is created after the button, so the listener reaches it through this
        // array and only reads it when clicked.
        final TextView[] out = new TextView[1];
        a.addButton("换算", new View.OnClickListener() {
            @Override public void onClick(View v2) {
                double v;
                try { v = Double.parseDouble(val.getText().toString().trim()); }
                catch (Exception e) { out[0].setText("⚠ 请输入数字"); return; }
                // Used as the category index into UNITS and compared with 2 for temperature, so it
                // must follow UNIT_CATS order.
                int cat = a.chipIndex();
                int ui = group[0] == null ? 0 : group[0].index();
                String[][] units = UNITS[cat];
                StringBuilder sb = new StringBuilder();
                // Temperature rows hold the codes C, F and K instead of factors, so they cannot go
                // through the linear branch below.
                if (cat == 2) {
                    // 温度特殊换算
                    String code = units[ui][1];
                    // Every input is first turned into Celsius; for example 212 °F gives (212 -
                    // 32) * 5 / 9 = 100 °C, then 212 °F and 373.15 K.
                    double c;
                    if (code.equals("C")) c = v;
                    else if (code.equals("F")) c = (v - 32) * 5 / 9;
                    else c = v - 273.15;
                    double f = c * 9 / 5 + 32, k = c + 273.15;
                    sb.append("摄氏度   ").append(fmt(c)).append(" °C\n");
                    sb.append("华氏度   ").append(fmt(f)).append(" °F\n");
                    sb.append("开尔文   ").append(fmt(k)).append(" K");
                } else {
                    // The value in the base unit of the category; 1 千米 (factor 1000) gives base
                    // 1000.
                    double base = v * Double.parseDouble(units[ui][1]);
                    for (int k = 0; k < units.length; k++) {
                        // Dividing by each unit's factor converts back; base 1000 divided by
                        // 0.3048 gives 3280.839895 英尺 after fmt.
                        double res = base / Double.parseDouble(units[k][1]);
                        sb.append(pad(units[k][0])).append("   ").append(fmt(res)).append('\n');
                    }
                    // Removes the newline after the last unit; every category has at least one
                    // unit, so the builder is never empty here.
                    sb.setLength(sb.length() - 1);
                }
                out[0].setText(sb.toString());
            }
        });
        out[0] = a.addResult();
    }

    /** 中文名右侧补空格，按显示宽度（中文算 2 格）对齐 */
    private static String pad(String s) {
        // Widths count ASCII characters as 1 and others as 2, so 千米 (width 4) gets 4 spaces and KB
        // (width 2) gets 6; names of width 8 or more, such as 平方千米, are returned unchanged.
        StringBuilder sb = new StringBuilder(s);
        int w = 0;
        for (int i = 0; i < s.length(); i++) w += s.charAt(i) < 128 ? 1 : 2;
        while (w < 8) { sb.append(' '); w++; }
        return sb.toString();
    }

    /**
     * Magnitudes of at least 1e12, or nonzero ones below 1e-6, use scientific notation with six
     * decimals. Other values get six decimals with trailing zeros removed, so 2.5 prints as 2.5
     * and 3.0 as 3 once the dangling point is cut.
     */
    static String fmt(double v) {
        if (Math.abs(v) >= 1e12 || (Math.abs(v) < 1e-6 && v != 0)) {
            return String.format("%.6e", v);
        }
        String s = String.format("%.6f", v).replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    // ---------- 人民币大写 ----------
    private static final String[] NUM = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNIT_S = {"", "拾", "佰", "仟"};   // 一个"节"内
    /**
     * Unit for each digit position counted from the ones place; index 12 reuses 万 so a 13-digit
     * amount reads as 万亿.
     */
    private static final String[] UNITS_BIG = {
        "", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿",
        "拾", "佰", "仟", "万"
    };

    /**
     * Rounds to whole fen first; for example 1234.56 gives fen 123456, yuan 1234, jiao 5, fen part
     * 6, which becomes 壹仟贰佰叁拾肆元伍角陆分.
     */
    static String rmbUpper(double amount) {
        boolean neg = amount < 0;
        long fen = Math.round(Math.abs(amount) * 100);
        long yuan = fen / 100;
        int jiao = (int) (fen / 10 % 10);
        int fenPart = (int) (fen % 10);

        StringBuilder sb = new StringBuilder();
        if (yuan > 0) {
            String digits = Long.toString(yuan);
            int n = digits.length();
            // Thirteen digits is the most UNITS_BIG can name.
            if (n > 13) return "数字太大，最多支持到万亿";
            boolean pendingZero = false;
            for (int i = 0; i < n; i++) {
                int d = digits.charAt(i) - '0';
                int pos = n - 1 - i;          // 距个位的位数
                // A run of zeros emits nothing by itself. A single 零 is written before the next
                // non-zero digit, and trailing zeros vanish. For example, 1001 gives 壹仟零壹元.
                // The section units 万 and 亿 stay whenever their section is not all zeros, so
                // 100000 gives 壹拾万元. The 亿 section runs up to the 13th digit, whose unit 万 is
                // read with the 亿 that follows, so 1000000000000 gives 壹万亿元.
                if (d == 0) {
                    pendingZero = true;
                    // The section test looks at the digits from this one up to three places
                    // higher. At the 亿 position it takes every digit from the front, so 万 or 亿 is
                    // written only when that section holds a nonzero digit.
                    if (pos % 4 == 0 && pos > 0 && Long.parseLong(digits.substring(pos == 8 ? 0 : Math.max(0, i - 3), i + 1)) > 0)
                        sb.append(UNITS_BIG[pos]);
                } else {
                    // The length check keeps a pending zero from being written at the very start.
                    if (pendingZero && sb.length() > 0) sb.append("零");
                    sb.append(NUM[d]).append(UNITS_BIG[pos]);
                    pendingZero = false;
                }
            }
            sb.append("元");
        } else {
            // Zero yuan, zero jiao and zero fen all give the fixed text 零元整.
            if (jiao == 0 && fenPart == 0) return "零元整";
            // Amounts under one yuan keep 零元 before the jiao and fen, so 0.05 gives 零元伍分.
            sb.append("零元");
        }
        if (jiao == 0 && fenPart == 0) {
            sb.append("整");
        } else {
            if (jiao > 0) sb.append(NUM[jiao]).append("角");
            else if (yuan > 0 && fenPart > 0) sb.append("零");
            if (fenPart > 0) sb.append(NUM[fenPart]).append("分");
        }
        return (neg ? "负" : "") + sb.toString();
    }

    static void rmb(final ToolActivity a) {
        final EditText in = a.addNumber("输入金额，例：1234.56");
        final TextView[] out = new TextView[1];
        a.addButton("转成大写", new View.OnClickListener() {
            @Override public void onClick(View v2) {
                try {
                    // Thousands separators are stripped before parsing; a parse failure falls
                    // through to the error text below.
                    double amt = Double.parseDouble(in.getText().toString().trim().replace(",", ""));
                    // Amounts above 1e16 are rejected here, before rmbUpper runs its own 13-digit
                    // check.
                    if (amt > 1e16) { out[0].setText("⚠ 金额太大"); return; }
                    out[0].setText(rmbUpper(amt));
                } catch (Exception e) {
                    out[0].setText("⚠ 请输入正确的金额");
                }
            }
        });
        out[0] = a.addResult();
        a.addHint("示例：1234.56 → 壹仟贰佰叁拾肆元伍角陆分");
    }

    // ---------- 房贷计算 ----------
    static void loan(final ToolActivity a) {
        // Loan amount is entered in units of 10,000 yuan and the rate as an annual percentage,
        // with repayment mode chosen by chips inside the form.
        LinearLayout form = a.addFormCard();
        final EditText fAmt = a.addFieldNumber(form, "贷款金额（万元）", "例：100");
        final EditText fRate = a.addFieldNumber(form, "年利率（%）", "例：4.2");
        final EditText fYear = a.addFieldNumber(form, "贷款年限（年）", "例：30");
        fAmt.setText("100"); fRate.setText("4.2"); fYear.setText("30");
        final TextView[] out = new TextView[1];
        TextView lab = Ui.tv(a, "还款方式", 12, Ui.SUB);
        lab.setPadding(0, Ui.dp(a, 4), 0, Ui.dp(a, 8));
        form.addView(lab);
        LinearLayout ctrl = Ui.vbox(a);
        form.addView(ctrl);
        final ToolActivity.ChipGroup mode =
            a.fillChips(ctrl, new String[]{"等额本息", "等额本金"}, 0, null);

        a.addButton("开始计算", new View.OnClickListener() {
            @Override public void onClick(View v) {
                double p, monthRate, years;
                try {
                    // Converts to yuan, a monthly rate and years; 100, 4.2 and 30 give p =
                    // 1,000,000, monthRate = 0.0035 and 360 months.
                    p = Double.parseDouble(fAmt.getText().toString().trim()) * 10000;
                    monthRate = Double.parseDouble(fRate.getText().toString().trim()) / 100 / 12;
                    years = Double.parseDouble(fYear.getText().toString().trim());
                } catch (Exception e) { out[0].setText("⚠ 请把三个数字都填好"); return; }
                // Years are rounded to whole months, so 0.04 years becomes 0 and is rejected
                // below.
                int n = (int) Math.round(years * 12);
                if (n <= 0 || p <= 0) { out[0].setText("⚠ 数值不合理"); return; }
                StringBuilder sb = new StringBuilder();
                // Equal-installment payment uses the annuity formula, falling back to p / n when
                // the rate is zero; the defaults give about 4,890 yuan a month.
                if (mode.index() == 0) {
                    // 等额本息
                    double pay = monthRate == 0 ? p / n
                        : p * monthRate * Math.pow(1 + monthRate, n) / (Math.pow(1 + monthRate, n) - 1);
                    double total = pay * n;
                    sb.append("等额本息\n");
                    sb.append("每月月供   ").append(money(pay)).append('\n');
                    sb.append("支付利息   ").append(money(total - p)).append('\n');
                    sb.append("还款总额   ").append(money(total)).append('\n');
                    sb.append("期数       ").append(n).append(" 期");
                } else {
                    // Equal-principal: each month repays p / n principal plus interest on what is
                    // still owed, so payments fall by monthRate * prin each month. With the
                    // defaults that is 2,777.78 principal, a first payment of 6,277.78 and a
                    // monthly drop of about 9.72.
                    double prin = p / n;
                    double first = p * monthRate + prin;
                    double last = monthRate * prin + prin;
                    double diff = monthRate * prin;
                    // Total interest is monthRate * prin summed over the balances n, n-1, ... 1
                    // principal slices, which equals p * monthRate * (n + 1) / 2.
                    double interest = p * monthRate * (n + 1) / 2;
                    sb.append("等额本金\n");
                    sb.append("首月月供   ").append(money(first)).append('\n');
                    sb.append("末月月供   ").append(money(last)).append('\n');
                    sb.append("每月递减   ").append(money(diff)).append('\n');
                    sb.append("支付利息   ").append(money(interest)).append('\n');
                    sb.append("还款总额   ").append(money(p + interest)).append('\n');
                    sb.append("期数       ").append(n).append(" 期");
                }
                out[0].setText(sb.toString());
            }
        });
        out[0] = a.addResult();
    }

    static String money(double v) {
        // Two decimals with grouping separators, so 1234567.8 gives 1,234,567.80 元.
        return String.format("%,.2f 元", v);
    }

    // ---------- 个税计算 ----------
    static void tax(final ToolActivity a) {
        LinearLayout form = a.addFormCard();
        final EditText fSal = a.addFieldNumber(form, "税前月收入（元）", "例：15000");
        final EditText fIns = a.addFieldNumber(form, "五险一金个人部分（元）", "例：2000");
        final EditText fExt = a.addFieldNumber(form, "专项附加扣除（元，可填 0）", "例：1000");
        fSal.setText("15000"); fIns.setText("2000"); fExt.setText("1000");
        final TextView[] out = new TextView[1];
        a.addButton("计算个税", new View.OnClickListener() {
            @Override public void onClick(View v2) {
                double sal, ins, ext;
                try {
                    // num turns empty or unparsable fields into 0.
                    sal = num(fSal, 0); ins = num(fIns, 0); ext = num(fExt, 0);
                } catch (Exception e) { out[0].setText("⚠ 请输入数字"); return; }
                double base = 5000;
                // Taxable income is salary minus the 5000 threshold, insurance and extra
                // deductions, floored at 0.
                double taxable = Math.max(0, sal - base - ins - ext);
                // Monthly brackets: the first bound that is at least taxable picks the rate and
                // quick deduction, and the last bound catches everything. With the defaults, 15000
                // - 5000 - 2000 - 1000 = 7000 falls in the 12000 bracket: 7000 * 0.10 - 210 = 490
                // tax.
                double[] bound = {3000, 12000, 25000, 35000, 55000, 80000, Double.MAX_VALUE};
                double[] rate = {0.03, 0.10, 0.20, 0.25, 0.30, 0.35, 0.45};
                double[] quick = {0, 210, 1410, 2660, 4410, 7160, 15160};
                double r = 0, q = 0;
                for (int i = 0; i < bound.length; i++) {
                    if (taxable <= bound[i]) { r = rate[i]; q = quick[i]; break; }
                }
                // Taxable 0 still picks the 3% bracket, and the floor keeps the result at 0.
                double tax = Math.max(0, taxable * r - q);
                StringBuilder sb = new StringBuilder();
                sb.append("应纳税所得额 ").append(money(taxable)).append('\n');
                sb.append("适用税率     ").append((int) (r * 100)).append("%\n");
                sb.append("速算扣除数   ").append(money(q)).append('\n');
                sb.append("本月个税     ").append(money(tax)).append('\n');
                // Net income deducts insurance and tax but not the extra deductions, which only
                // lower the taxable amount; the defaults give 12510.
                sb.append("税后收入     ").append(money(sal - ins - tax)).append('\n');
                // Annual figure is the monthly tax times 12 and assumes the same income every
                // month.
                sb.append("全年个税约   ").append(money(tax * 12));
                out[0].setText(sb.toString());
            }
        });
        out[0] = a.addResult();
        a.addHint("按月度税率表估算，起征点 5000 元，结果仅供参考。");
    }

    /**
     * Returns def for empty text or any parse failure, so callers never see an exception from bad
     * input.
     */
    static double num(EditText e, double def) {
        try {
            String s = e.getText().toString().trim();
            if (s.length() == 0) return def;
            return Double.parseDouble(s);
        } catch (Exception ex) { return def; }
    }

    // ---------- BMI ----------
    static void bmi(final ToolActivity a) {
        LinearLayout form = a.addFormCard();
        final EditText fH = a.addFieldNumber(form, "身高（厘米）", "例：175");
        final EditText fW = a.addFieldNumber(form, "体重（公斤）", "例：65");
        fH.setText("175"); fW.setText("65");
        final TextView[] out = new TextView[1];
        a.addButton("计算 BMI", new View.OnClickListener() {
            @Override public void onClick(View v2) {
                // Height is converted to metres; 175 cm becomes 1.75.
                double h = num(fH, 0) / 100.0, w = num(fW, 0);
                // Heights of 50 cm or less and non-positive weights are rejected, which also keeps
                // the division below away from zero.
                if (h <= 0.5 || w <= 0) { out[0].setText("⚠ 身高体重要填对"); return; }
                // With the defaults, 65 / 3.0625 is about 21.2, which falls in 正常 under the 18.5 /
                // 24 / 28 thresholds.
                double bmi = w / (h * h);
                String level;
                if (bmi < 18.5) level = "偏瘦";
                else if (bmi < 24) level = "正常";
                else if (bmi < 28) level = "偏胖";
                else level = "肥胖";
                // The weight range and ideal weight come from BMI 18.5, 23.9 and 22 at the same
                // height; for 1.75 m that is about 56.7 to 73.2 and 67.4 kg.
                double low = 18.5 * h * h, high = 23.9 * h * h;
                double ideal = 22.0 * h * h;
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("BMI        %.1f", bmi)).append('\n');
                sb.append("体型       ").append(level).append('\n');
                sb.append("正常体重   ").append(String.format("%.1f ~ %.1f 公斤", low, high)).append('\n');
                sb.append("理想体重   ").append(String.format("%.1f 公斤", ideal));
                out[0].setText(sb.toString());
            }
        });
        out[0] = a.addResult();
    }

    // ---------- 年龄·星座 ----------
    static void age(final ToolActivity a) {
        final EditText in = a.addInput("出生日期，格式 1998-06-18", false);
        in.setText("2000-01-01");
        final TextView[] out = new TextView[1];
        a.addButton("计算", new View.OnClickListener() {
            @Override public void onClick(View v2) {
                // Slashes and dots become dashes so all three separator styles reach the same
                // pattern.
                String s = in.getText().toString().trim().replace("/", "-").replace(".", "-");
                SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
                // Strict parsing rejects impossible days, for example a 30th of February, instead
                // of rolling them into the next month.
                f.setLenient(false);
                Date d;
                try { d = f.parse(s); } catch (Exception e) {
                    out[0].setText("⚠ 日期格式应为 1998-06-18"); return;
                }
                if (d == null) { out[0].setText("⚠ 日期格式应为 1998-06-18"); return; }
                Calendar b = Calendar.getInstance(); b.setTime(d);
                Calendar now = Calendar.getInstance();
                if (b.after(now)) { out[0].setText("⚠ 这是未来的日期"); return; }
                // The year difference is reduced by one when the birthday, moved into the current
                // year, is still ahead of now.
                int years = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
                Calendar bb = (Calendar) b.clone(); bb.add(Calendar.YEAR, years);
                if (bb.after(now)) years--;
                // Integer division counts whole 24-hour spans since midnight of the birth date.
                long days = (now.getTimeInMillis() - d.getTime()) / (24L * 3600 * 1000);
                // 下一个生日
                Calendar nextBd = (Calendar) b.clone();
                nextBd.set(Calendar.YEAR, now.get(Calendar.YEAR));
                // A birthday that is today or already past moves to next year, so on the birthday
                // itself the count is a full year.
                if (!nextBd.after(now)) nextBd.add(Calendar.YEAR, 1);
                // Whole calendar days from today's midnight, rounded so a daylight-saving hour
                // does not change the count.
                Calendar today = new GregorianCalendar(now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                long toNext = Math.round((nextBd.getTimeInMillis() - today.getTimeInMillis()) / (24.0 * 3600 * 1000));

                int m = b.get(Calendar.MONTH) + 1, day = b.get(Calendar.DAY_OF_MONTH);
                String sign = starSign(m, day);
                String zodiac = zodiac(b.get(Calendar.YEAR));
                StringBuilder sb = new StringBuilder();
                sb.append("年龄       ").append(years).append(" 周岁\n");
                sb.append("已活天数   ").append(days).append(" 天\n");
                sb.append("出生星期   ").append(week(b.get(Calendar.DAY_OF_WEEK))).append('\n');
                sb.append("星座       ").append(sign).append('\n');
                sb.append("生肖       ").append(zodiac).append("（按年份）\n");
                sb.append("下次生日   ").append(toNext).append(" 天后");
                out[0].setText(sb.toString());
            }
        });
        out[0] = a.addResult();
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the shift by one.
     */
    static String week(int dow) {
        String[] w = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        return w[dow - 1];
    }

    /**
     * days[m - 1] is the first day of month m that belongs to the next sign. On or after it the
     * result is sign[m], before it sign[m - 1]. Month 3, day 21 gives 白羊座 and day 20 gives 双鱼座.
     * 摩羯座 appears at both ends so that both early January and late December map to it.
     */
    static String starSign(int m, int d) {
        int[] days = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        String[] sign = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
                         "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        return d >= days[m - 1] ? sign[m] : sign[m - 1];
    }

    /**
     * Offsetting by 4 makes year 4 the first animal; 2020 gives 2016 % 12 = 0, 鼠.
     */
    static String zodiac(int year) {
        String[] z = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
        return z[(year - 4) % 12];
    }
}
