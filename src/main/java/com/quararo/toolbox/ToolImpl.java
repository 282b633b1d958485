/*
 * Builds the forms for the text and encoding tools and holds their pure converter functions. Most
 * builders wire an input, optional chips, buttons and a result card through oneWay or twoWay. On a
 * tap, show reads the input, rejects blank text and passes the raw string to a Conv, whose
 * returned String becomes the result text. Modes come from ToolActivity.chipIndex at tap time, not
 * when the form is built; password and uuid build their forms directly and parse their number
 * fields with intIn.
 */
package com.quararo.toolbox;

import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 文本与编码小工具：进制、Base64、URL、Unicode、摩斯、字数、整理、命名、JSON、大小写、哈希、密码、UUID。 */
final class ToolImpl {

    private ToolImpl() { }

    /** Turns the input text into the result text; a result starting with ⚠ reports unusable input. */
    private interface Conv { String run(String s); }

    /** Input, optional mode chips (read with chipIndex), one button and the result card. */
    private static void oneWay(ToolActivity a, String hint, boolean multiLine, String[] chips, String button, Conv c) {
        final EditText in = a.addInput(hint, multiLine);
        // The chips are page-level, so converters read them through a.chipIndex(); when chips is
        // null none are added and chipIndex stays 0.
        if (chips != null) a.addChips(chips, 0, null);
        // The result card must be added after the button so that it sits below it in body. The
        // one-slot array lets the click handler reach it, and it is filled right away, before any
        // tap can happen.
        final TextView[] out = new TextView[1];
        a.addButton(button, v -> show(in, out[0], c));
        out[0] = a.addResult();
    }

    /** Input, one button per direction and the result card. */
    private static void twoWay(ToolActivity a, String hint, String b1, Conv c1, String b2, Conv c2) {
        final EditText in = a.addInput(hint, true);
        final TextView[] out = new TextView[1];
        a.addButtonPair(b1, v -> show(in, out[0], c1), b2, v -> show(in, out[0], c2));
        out[0] = a.addResult();
    }

    private static void show(EditText in, TextView out, Conv c) {
        String s = in.getText().toString();
        // Blank input stops here, so a converter called through show never gets an all-whitespace
        // string; converters still get the untrimmed text and trim where they need to.
        out.setText(s.trim().length() == 0 ? "⚠ 请先输入" : c.run(s));
    }

    // ---------- 进制转换 ----------
    private static final int[] BASES = {10, 2, 8, 16};

    static void radix(final ToolActivity a) {
        // BASES is in chip order, so the fourth chip (十六进制) parses the input in base 16.
        oneWay(a, "输入数字，例：255", false, new String[]{"十进制", "二进制", "八进制", "十六进制"}, "转换",
                s -> radixAll(s, BASES[a.chipIndex()]));
        a.addHint("先选输入的进制；支持负数和任意长度，十六进制不分大小写。");
    }

    static String radixAll(String s, int base) {
        BigInteger n;
        // BigInteger has no size limit and accepts a leading sign, so "-ff" in base 16 gives
        // -11111111, -377, -255 and -ff. Whitespace inside the number raises
        // NumberFormatException.
        try { n = new BigInteger(s.trim(), base); }
        catch (NumberFormatException e) { return "⚠ 不是有效的 " + base + " 进制数"; }
        // BigInteger.toString(radix) writes lowercase digits, so hexadecimal output is always
        // lowercase.
        return "二进制    " + n.toString(2) + "\n八进制    " + n.toString(8)
                + "\n十进制    " + n + "\n十六进制  " + n.toString(16);
    }

    // ---------- Base64 ----------
    static void base64(ToolActivity a) {
        // Encodes the text's UTF-8 bytes; NO_WRAP keeps the output on one line with no line
        // breaks.
        twoWay(a, "输入文本或 Base64", "编码",
                s -> Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                "解码", ToolImpl::unbase64);
    }

    static String unbase64(String s) {
        // Whitespace is removed first, so Base64 pasted across several lines still decodes. The
        // pattern that follows also allows at most two = signs, and only at the end.
        String t = s.replaceAll("\\s+", "");
        // android.util.Base64 skips characters outside the alphabet, so they are rejected here.
        if (!t.matches("[A-Za-z0-9+/]*={0,2}")) return "⚠ 不是有效的 Base64";
        try {
            // Bad padding surfaces as IllegalArgumentException from decode and is caught below.
            byte[] b = Base64.decode(t, Base64.DEFAULT);
            // A strict decoder, so bytes that are not UTF-8 text are reported instead of shown as �.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
        } catch (IllegalArgumentException e) {
            return "⚠ 不是有效的 Base64";
        } catch (CharacterCodingException e) {
            return "⚠ 解码结果不是 UTF-8 文本";
        }
    }

    // ---------- URL 编码 ----------
    static void url(ToolActivity a) {
        twoWay(a, "输入网址或文本", "编码", ToolImpl::urlEncode, "解码", ToolImpl::urlDecode);
    }

    /**
     * Literal plus signs are unaffected because URLEncoder writes them as %2B, so "a b+c" becomes
     * a%20b%2Bc.
     */
    static String urlEncode(String s) {
        // URLEncoder writes form encoding, where a space is "+"; percent encoding wants %20.
        try { return URLEncoder.encode(s, "UTF-8").replace("+", "%20"); }
        catch (Exception e) { return "⚠ " + e.getMessage(); }
    }

    static String urlDecode(String s) {
        // URLDecoder turns "+" into a space and throws IllegalArgumentException on a malformed
        // escape such as "%zz", which the catch reports.
        try { return URLDecoder.decode(s.trim(), "UTF-8"); }
        catch (Exception e) { return "⚠ 不是有效的百分号编码"; }
    }

    // ---------- Unicode ----------
    private static final Pattern U_ESC = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    static void unicode(ToolActivity a) {
        twoWay(a, "输入文本或 \\uXXXX", "转义", ToolImpl::escape, "还原", ToolImpl::unescape);
        a.addHint("转义时 ASCII 字符保持原样，其余字符写成 \\uXXXX（表情等占两个）。");
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c < 128) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    static String unescape(String s) {
        Matcher m = U_ESC.matcher(s);
        StringBuffer sb = new StringBuffer();
        boolean any = false;
        while (m.find()) {
            any = true;
            // Each escape makes one UTF-16 unit, so a surrogate pair written as two escapes joins
            // back into one character; a lone surrogate escape passes through unchanged.
            char c = (char) Integer.parseInt(m.group(1), 16);
            // quoteReplacement stops a decoded \ or $ from being read as a group reference by
            // appendReplacement.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        // Returning before appendTail reports input with no escapes instead of echoing it back
        // unchanged.
        if (!any) return "⚠ 没有找到 \\uXXXX 转义";
        m.appendTail(sb);
        return sb.toString();
    }

    // ---------- 摩斯电码 ----------
    private static final String MORSE_KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    // ITU codes in MORSE_KEYS order, written with . and - and shown with · and －.
    private static final List<String> MORSE = Arrays.asList(
            ".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---", "-.-", ".-..", "--",
            "-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-", ".--", "-..-", "-.--", "--..",
            "-----", ".----", "..---", "...--", "....-", ".....", "-....", "--...", "---..", "----.");

    static void morse(ToolActivity a) {
        twoWay(a, "输入字母数字，或 ·－ 电码", "文字转电码", ToolImpl::toMorse, "电码转文字", ToolImpl::fromMorse);
        a.addHint("字母之间空一格，单词之间用 / 分隔；解码也接受 . 和 -。");
    }

    static String toMorse(String s) {
        StringBuilder sb = new StringBuilder();
        Set<String> bad = new LinkedHashSet<>();
        // Upper-casing with Locale.ROOT lets lowercase letters match MORSE_KEYS; words are split
        // on any whitespace and joined again with " / ".
        for (String w : s.trim().toUpperCase(Locale.ROOT).split("\\s+")) {
            StringBuilder word = new StringBuilder();
            for (int i = 0; i < w.length(); ) {
                // Walks by code point, so an emoji is reported as one unknown character rather
                // than as two surrogate halves.
                int cp = w.codePointAt(i);
                i += Character.charCount(cp);
                int k = MORSE_KEYS.indexOf(cp);
                // Each unknown character is recorded once, in first-seen order, and the rest of
                // the word still converts: "SOS!" gives ··· －－－ ··· followed by a ⚠ line listing
                // !.
                if (k < 0) { bad.add(new String(Character.toChars(cp))); continue; }
                if (word.length() > 0) word.append(' ');
                word.append(MORSE.get(k));
            }
            // A word made only of unknown characters adds nothing, so no empty slot appears
            // between slashes.
            if (word.length() == 0) continue;
            if (sb.length() > 0) sb.append(" / ");
            sb.append(word);
        }
        // The dots and dashes become display glyphs only at the end, so lookups in MORSE use the
        // ASCII forms.
        return withBad(sb.toString().replace('.', '·').replace('-', '－'), bad, "这些字符没有电码：");
    }

    static String fromMorse(String s) {
        StringBuilder sb = new StringBuilder();
        Set<String> bad = new LinkedHashSet<>();
        // A slash with any spaces around it separates words; a space goes before a word only once
        // some text is already written, so "... --- ... / .-" gives "SOS A".
        for (String w : s.trim().split("\\s*/\\s*")) {
            if (sb.length() > 0) sb.append(' ');
            for (String c : w.trim().split("\\s+")) {
                // Display glyphs are mapped back to . and - before the lookup, so both spellings
                // decode.
                int k = MORSE.indexOf(c.replace('·', '.').replace('－', '-'));
                // Empty pieces, such as those left by a leading slash, are skipped silently
                // instead of being listed as unrecognised.
                if (k >= 0) sb.append(MORSE_KEYS.charAt(k));
                else if (c.length() > 0) bad.add(c);
            }
        }
        // trim removes the space left behind when the last word decodes to nothing, as in "... /
        // xyz".
        return withBad(sb.toString().trim(), bad, "无法识别的电码：");
    }

    /** The converted text, then a ⚠ line listing what had no match. */
    private static String withBad(String res, Set<String> bad, String msg) {
        if (bad.isEmpty()) return res;
        // When nothing converted, the result is only the ⚠ line.
        return (res.length() > 0 ? res + "\n" : "") + "⚠ " + msg + TextUtils.join(" ", bad);
    }

    // ---------- 字数统计 ----------
    static void count(ToolActivity a) {
        oneWay(a, "粘贴要统计的文字", true, null, "统计", ToolImpl::countText);
    }

    /**
     * Counts by code point, so an emoji is one character. "Hi 你好" gives 5 characters, 4 of them
     * non-whitespace, 2 汉字 and 1 word.
     */
    static String countText(String s) {
        int chars = 0, visible = 0, han = 0, words = 0;
        boolean inWord = false;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            chars++;
            if (!Character.isWhitespace(cp)) visible++;
            boolean isHan = Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN;
            if (isHan) han++;
            // A word is a run of letters or digits other than Chinese characters, which are
            // counted on their own line.
            boolean w = !isHan && Character.isLetterOrDigit(cp);
            // A word starts at each change from a non-word code point to a word one, so "a-b"
            // counts 2 words and "abc123" counts 1.
            if (w && !inWord) words++;
            inWord = w;
        }
        // split with limit -1 keeps trailing empty strings, so text ending in a newline also
        // counts its empty last line: "a\n" gives 2 lines.
        return "字符      " + chars + "\n不含空白  " + visible + "\n汉字      " + han
                + "\n单词      " + words + "\n行数      " + s.split("\n", -1).length;
    }

    // ---------- 文本整理 ----------
    static void dedup(final ToolActivity a) {
        // The chip order matches tidy's mode numbers: 0 removes duplicates, 1 sorts, and anything
        // else drops blank lines.
        oneWay(a, "每行一条", true, new String[]{"去重", "排序", "去空行"}, "整理", s -> tidy(s, a.chipIndex()));
        a.addHint("去重保留首次出现的顺序；排序按字符编码升序。");
    }

    static String tidy(String s, int mode) {
        // The -1 limit keeps trailing empty lines, so dedup and sort treat them as lines. Sorting
        // uses String.compareTo, which orders by UTF-16 code unit, so uppercase letters come
        // before lowercase.
        List<String> lines = new ArrayList<>(Arrays.asList(s.split("\n", -1)));
        // LinkedHashSet keeps the first occurrence of each line in its original place; matching is
        // exact, so lines that differ only in trailing spaces both stay.
        if (mode == 0) lines = new ArrayList<>(new LinkedHashSet<>(lines));
        else if (mode == 1) Collections.sort(lines);
        else {
            List<String> kept = new ArrayList<>();
            // Lines holding only whitespace count as blank and are removed; the kept lines keep
            // their own spaces.
            for (String l : lines) if (l.trim().length() > 0) kept.add(l);
            lines = kept;
        }
        return TextUtils.join("\n", lines);
    }

    // ---------- 命名风格 ----------
    static void caseconv(ToolActivity a) {
        oneWay(a, "输入变量名，例：userName / user_name", false, null, "转换", ToolImpl::naming);
    }

    static String naming(String s) {
        // Split camel humps first: "getHTTPResponse" becomes "get HTTP Response".
        String spaced = s.replaceAll("([a-z0-9])([A-Z])", "$1 $2").replaceAll("([A-Z]+)([A-Z][a-z])", "$1 $2");
        List<String> w = new ArrayList<>();
        // After the humps are split, any run of characters other than ASCII letters and digits
        // separates words, so "getHTTPResponse", "get_http_response" and "get-HTTP response" all
        // give getHttpResponse and get_http_response.
        for (String p : spaced.split("[^A-Za-z0-9]+")) if (p.length() > 0) w.add(p.toLowerCase(Locale.ROOT));
        // Input with no ASCII letters or digits, such as Chinese only, has no words left after the
        // split.
        if (w.isEmpty()) return "⚠ 没有可转换的英文单词";
        StringBuilder camel = new StringBuilder(), pascal = new StringBuilder();
        for (String x : w) {
            // Every word is already lowercased, so acronyms lose their capitals: HTTP becomes Http
            // in the camel and Pascal forms.
            String cap = Character.toUpperCase(x.charAt(0)) + x.substring(1);
            camel.append(camel.length() == 0 ? x : cap);
            pascal.append(cap);
        }
        String snake = TextUtils.join("_", w);
        return "小驼峰    " + camel + "\n大驼峰    " + pascal + "\n下划线    " + snake
                + "\n常量      " + snake.toUpperCase(Locale.ROOT) + "\n中划线    " + TextUtils.join("-", w);
    }

    // ---------- JSON ----------
    private static final Pattern AT_CHAR = Pattern.compile("(?s)(.*?) at character (\\d+)");

    static void json(ToolActivity a) {
        twoWay(a, "粘贴 JSON", "美化", s -> formatJson(s, true), "压缩", s -> formatJson(s, false));
    }

    static String formatJson(String s, boolean pretty) {
        try {
            // JSONTokener reads a single value of any type, which is why the next line narrows it
            // to an object or an array.
            JSONTokener t = new JSONTokener(s);
            Object v = t.nextValue();
            if (!(v instanceof JSONObject) && !(v instanceof JSONArray)) return "⚠ JSON 应以 { 或 [ 开头";
            // nextClean skips whitespace and returns 0 at the end of input, so trailing text such
            // as "{} x" is reported instead of ignored.
            if (t.nextClean() != 0) throw t.syntaxError("Unexpected text after the end");
            // toString() without an indent gives the compact form; toString(2) indents each nested
            // level by two spaces.
            String r = !pretty ? v.toString()
                    : v instanceof JSONObject ? ((JSONObject) v).toString(2) : ((JSONArray) v).toString(2);
            // org.json writes "/" as "\/"; both are valid, the plain form reads better.
            return r.replace("\\/", "/");
        } catch (JSONException e) {
            // String.valueOf turns a null message into "null", so the matching below always has a
            // string to work on.
            String msg = String.valueOf(e.getMessage());
            // Android's message ends with " of <the whole input>", so only the position is kept.
            Matcher m = AT_CHAR.matcher(msg);
            // lookingAt anchors the match at the start of the message; group 1 is the reason,
            // group 2 the position, and anything after the number is dropped.
            if (m.lookingAt()) return "⚠ JSON 无效（第 " + m.group(2) + " 个字符附近）：" + m.group(1);
            return "⚠ JSON 无效：" + msg;
        }
    }

    // ---------- 大小写 ----------
    static void transform(final ToolActivity a) {
        oneWay(a, "输入文字", true, new String[]{"全大写", "全小写", "首字母大写", "反转", "去空格"}, "转换",
                s -> recase(s, a.chipIndex()));
    }

    /**
     * mode follows the chip order in transform; any value above 3 removes spaces.
     */
    static String recase(String s, int mode) {
        switch (mode) {
            case 0: return s.toUpperCase(Locale.ROOT);
            case 1: return s.toLowerCase(Locale.ROOT);
            case 2:
                StringBuilder sb = new StringBuilder();
                boolean start = true;
                for (char c : s.toCharArray()) {
                    // The first character and each character after whitespace are upper-cased and
                    // all the others lowered, so "hELLO wORLD" becomes "Hello World".
                    sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
                    start = Character.isWhitespace(c);
                }
                return sb.toString();
            // StringBuilder.reverse keeps surrogate pairs such as emoji intact.
            case 3: return new StringBuilder(s).reverse().toString();
            // Removes spaces, tabs and the full-width space U+3000 but keeps newlines, so the line
            // structure survives.
            default: return s.replaceAll("[ \\t\\u3000]+", "");
        }
    }

    // ---------- 哈希 ----------
    static void hash(ToolActivity a) {
        oneWay(a, "输入要计算哈希的文字", true, null, "计算", ToolImpl::digests);
        a.addHint("按 UTF-8 字节计算，结果为小写十六进制。");
    }

    /**
     * Each algorithm digests the same UTF-8 bytes; the second entry of each algs row is a padded
     * label that keeps the values in one column.
     */
    static String digests(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        String[][] algs = {{"MD5", "MD5     "}, {"SHA-1", "SHA1    "}, {"SHA-256", "SHA256  "}};
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] alg : algs) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(alg[1]);
                // x & 0xff turns the signed byte into 0–255, so %02x always prints exactly two hex
                // digits.
                for (byte x : MessageDigest.getInstance(alg[0]).digest(b)) sb.append(String.format("%02x", x & 0xff));
            }
        } catch (Exception e) { return "⚠ " + e.getMessage(); }
        return sb.toString();
    }

    // ---------- 密码生成 ----------
    private static final String[] SETS = {"ABCDEFGHIJKLMNOPQRSTUVWXYZ", "abcdefghijklmnopqrstuvwxyz",
            "0123456789", "!@#$%^&*()-_=+[]{};:,.?"};
    // Indexes into SETS, one row per chip below.
    private static final int[][] COMBOS = {{0, 1, 2, 3}, {0, 1, 2}, {0, 1}, {2}};

    static void password(final ToolActivity a) {
        final EditText len = a.addNumber("密码长度（4～64）");
        len.setText("16");
        a.addChips(new String[]{"大小写+数字+符号", "大小写+数字", "仅字母", "仅数字"}, 0, null);
        final TextView[] out = new TextView[1];
        // The chip index picks a COMBOS row at tap time; the third chip (仅字母) gives sets {0, 1},
        // the upper- and lowercase letters.
        a.addButton("生成密码", v -> out[0].setText(makePassword(len.getText().toString(), COMBOS[a.chipIndex()])));
        out[0] = a.addResult();
        a.addHint("用 SecureRandom 生成，所选的每类字符至少出现一次。");
    }

    static String makePassword(String raw, int[] sets) {
        // intIn allows only lengths from 4 to 64, and the largest COMBOS row has four sets, so the
        // one-per-set characters always fit within the length.
        int n = intIn(raw, 4, 64);
        if (n < 0) return "⚠ 长度请填 4～64 的整数";
        SecureRandom r = new SecureRandom();
        StringBuilder all = new StringBuilder();
        List<Character> pw = new ArrayList<>();
        // One character from each chosen set first, the rest from all of them, then shuffled.
        for (int k : sets) {
            // all joins the chosen sets, so each filler character is drawn evenly from their
            // union, and larger sets appear more often.
            all.append(SETS[k]);
            pw.add(SETS[k].charAt(r.nextInt(SETS[k].length())));
        }
        while (pw.size() < n) pw.add(all.charAt(r.nextInt(all.length())));
        // Shuffling with the same SecureRandom moves the one-per-set characters away from the
        // first positions.
        Collections.shuffle(pw, r);
        StringBuilder sb = new StringBuilder();
        for (char c : pw) sb.append(c);
        return sb.toString();
    }

    /** The trimmed text as an int in [min, max], or -1 when it is empty, not an integer or out of range. */
    private static int intIn(String raw, int min, int max) {
        try {
            // parseInt rejects decimals and numbers beyond int range; a sign is accepted, but
            // negatives then fail the range check, and every rejection gives -1.
            int n = Integer.parseInt(raw.trim());
            return n >= min && n <= max ? n : -1;
        } catch (NumberFormatException e) { return -1; }
    }

    // ---------- UUID ----------
    static void uuid(ToolActivity a) {
        final EditText cnt = a.addNumber("生成数量（1～100）");
        cnt.setText("5");
        final TextView[] out = new TextView[1];
        a.addButton("生成", v -> out[0].setText(uuids(cnt.getText().toString())));
        out[0] = a.addResult();
    }

    static String uuids(String raw) {
        int n = intIn(raw, 1, 100);
        if (n < 0) return "⚠ 数量请填 1～100 的整数";
        StringBuilder sb = new StringBuilder();
        // UUID.randomUUID gives a random version 4 UUID; the UUIDs are separated by newlines with
        // none after the last.
        for (int i = 0; i < n; i++) sb.append(i > 0 ? "\n" : "").append(UUID.randomUUID());
        return sb.toString();
    }
}
