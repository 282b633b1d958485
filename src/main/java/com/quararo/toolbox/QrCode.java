/*
 * Turns a string into a square boolean module grid, and can render such a grid as a bitmap. encode
 * converts the text to bytes and picks the smallest version from 1 to 9 that fits. It builds the
 * bit stream, splits it into blocks, appends Reed-Solomon remainders from rsRemainder and
 * interleaves them. It then draws the fixed patterns, marking them in a parallel reserved grid,
 * and snakes the codeword bits into the free cells. Each of the eight masks is tried on a copy
 * with its format bits written, and the lowest-penalty copy is returned.
 */
package com.quararo.toolbox;

import android.graphics.Bitmap;

/**
 * 无依赖的二维码生成器（Byte 模式，版本 1-9，L 纠错）。
 * 完整实现 reed-solomon 纠错码、功能图案布局、8 种掩码评估。
 */
public final class QrCode {

    /** 各版本（1-9）的最大数据容量（Byte 模式，L 纠错） */
    private static final int[] CAPACITY = {17, 32, 53, 78, 106, 134, 154, 192, 230};

    /** 版本 -> {数据码字数, 每块纠错码字数, 块数} */
    private static final int[][] PARAMS = {
            {19, 7, 1}, {34, 10, 1}, {55, 15, 1}, {80, 20, 1}, {108, 26, 1},
            {136, 18, 2}, {156, 20, 2}, {194, 24, 2}, {232, 30, 2}
    };

    /** 版本 -> 对齐图案中心坐标 */
    private static final int[][] ALIGN = {
            {}, {6, 18}, {6,22}, {6,26}, {6,30}, {6,34},
            {6,22,38}, {6,24,42}, {6,26,46}
    };

    private QrCode() {}

    /** 编码文本，返回模块矩阵（true=黑）。返回 null 表示超出最大容量 */
    public static boolean[][] encode(String text) {
        byte[] data;
        // Capacity is counted in UTF-8 bytes, so a non-ASCII character uses two to four bytes of
        // it; the catch falls back to the platform default charset.
        try { data = text.getBytes("UTF-8"); } catch (Exception e) { data = text.getBytes(); }

        int version = -1;
        for (int v = 1; v <= 9; v++) {
            // CAPACITY[v - 1] is the byte count that still fits once the 4-bit mode and 8-bit
            // count are added: version 1 needs 4 + 8 + 17 * 8 = 148 bits, within its 19 * 8 = 152
            // data bits.
            if (data.length <= CAPACITY[v - 1]) { version = v; break; }
        }
        // Text over 230 bytes matches no version and yields null, which callers must check before
        // toBitmap.
        if (version < 0) return null;

        // p holds the data codeword count, the correction codewords per block and the block count;
        // versions 6 to 9 split the data into two blocks.
        int[] p = PARAMS[version - 1];
        int totalData = p[0], eccPer = p[1], blocks = p[2];

        // 编码数据为比特流
        int[] bits = new int[totalData * 8];
        int bp = 0;
        bp = putBits(bits, bp, 0x4, 4);               // Byte 模式指示符
        bp = putBits(bits, bp, data.length, 8);        // 字符计数（版本 1-9 用 8 位）
        for (byte b : data) bp = putBits(bits, bp, b & 0xFF, 8);
        // The terminator is up to four zero bits and is shortened when fewer bits remain.
        bp = putBits(bits, bp, 0, Math.min(4, bits.length - bp)); // 终止符
        while (bp % 8 != 0) bp = putBits(bits, bp, 0, 1);          // 字节对齐
        // 填充字节
        int[] pads = {0xEC, 0x11};
        // Leftover data codewords alternate 0xEC and 0x11 until the array is full.
        for (int i = 0; bp < bits.length; i++) bp = putBits(bits, bp, pads[i % 2], 8);

        int[] dataBytes = new int[totalData];
        for (int i = 0; i < totalData; i++) {
            int v = 0;
            // Packs each group of eight bits back into a codeword, most significant bit first.
            for (int b = 0; b < 8; b++) v = (v << 1) | bits[i * 8 + b];
            dataBytes[i] = v;
        }

        // 纠错码（Reed-Solomon）
        int shortLen = totalData / blocks;
        // Each block gets totalData / blocks codewords, and every PARAMS total divides evenly:
        // version 8 gives 194 / 2 = 97 per block.
        int[][] blockData = new int[blocks][];
        int[][] blockEcc = new int[blocks][];
        for (int b = 0; b < blocks; b++) {
            int[] blk = new int[shortLen];
            System.arraycopy(dataBytes, b * shortLen, blk, 0, shortLen);
            blockData[b] = blk;
            blockEcc[b] = rsRemainder(blk, eccPer);
        }

        // 交织数据与纠错码字
        int[] finalSeq = new int[totalData + blocks * eccPer];
        int idx = 0;
        // Takes codeword i from every block before codeword i + 1, data first and then correction
        // codewords; with two blocks the order is A0, B0, A1, B1 and so on.
        for (int i = 0; i < shortLen; i++)
            for (int b = 0; b < blocks; b++) finalSeq[idx++] = blockData[b][i];
        for (int i = 0; i < eccPer; i++)
            for (int b = 0; b < blocks; b++) finalSeq[idx++] = blockEcc[b][i];

        // 放矩阵
        int size = 17 + version * 4;
        // Indexed as [row][column]; version 1 gives 21 x 21 and version 9 gives 53 x 53.
        boolean[][] modules = new boolean[size][size];
        // reserved marks function cells so that data placement and masking skip them; set() marks
        // both grids at once.
        boolean[][] reserved = new boolean[size][size];

        // Each call covers a 9 x 9 area around the given centre, including the light separator;
        // set() drops the cells that fall outside the grid.
        drawFinder(modules, reserved, 3, 3);
        drawFinder(modules, reserved, size - 4, 3);
        drawFinder(modules, reserved, 3, size - 4);
        // 计时图案
        for (int i = 8; i < size - 8; i++) {
            set(modules, reserved, i, 6, i % 2 == 0);
            set(modules, reserved, 6, i, i % 2 == 0);
        }
        // 对齐图案
        int[] ap = ALIGN[version - 1];
        for (int cy : ap) for (int cx : ap) {
            // Alignment centres that fall on the three finder corners are skipped; each other one
            // draws a 5 x 5 block whose distance-1 ring is light.
            if ((cx == 6 && cy == 6) || (cx == 6 && cy == size - 7) || (cx == size - 7 && cy == 6)) continue;
            for (int dy = -2; dy <= 2; dy++)
                for (int dx = -2; dx <= 2; dx++)
                    set(modules, reserved, cx + dx, cy + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        }
        // 占位：其余预留区
        for (int i = 0; i < 9; i++) { reserved[8][i] = true; reserved[i][8] = true; }
        // Reserves eight cells of row 8 at the right edge and eight of column 8 at the bottom, for
        // the second copy of the format bits.
        for (int i = 0; i < 8; i++) { reserved[8][size - 1 - i] = true; reserved[size - 1 - i][8] = true; }
        modules[8][size - 8] = true; reserved[8][size - 8] = true;
        // 版本信息（版本 >= 7）
        if (version >= 7) {
            int rem = version;
            // Derives 12 remainder bits with generator 0x1F25 and puts them below the 6 version
            // bits, making 18 version bits.
            for (int i = 0; i < 12; i++) rem = (rem << 1) ^ ((rem >> 11) * 0x1F25);
            int vinfo = (version << 12) | rem;
            for (int i = 0; i < 18; i++) {
                boolean bit = ((vinfo >> i) & 1) != 0;
                // Bit i goes into a 3-wide by 6-tall block: a runs over columns size - 11 to size
                // - 9 and b over rows 0 to 5, and the second set() mirrors it by swapping the
                // coordinates.
                int a = size - 11 + i % 3, b = i / 3;
                set(modules, reserved, a, b, bit);
                set(modules, reserved, b, a, bit);
            }
        }

        // 放置数据比特（蛇形）
        int bitIdx = 0, bitTotal = finalSeq.length * 8;
        int x = size - 1;
        boolean dirUp = true;
        while (x >= 1) {
            // Column 6 holds the vertical timing pattern, so the strip pairs shift left past it.
            if (x == 6) x--;
            for (int i = 0; i < size; i++) {
                for (int dx = 0; dx < 2; dx++) {
                    int cx = x - dx;
                    int cy = dirUp ? (size - 1 - i) : i;
                    // Reserved cells are passed without using a bit; cells left after every
                    // codeword bit is placed stay false.
                    if (!reserved[cy][cx] && bitIdx < bitTotal) {
                        // Reads bits most significant first: bitIdx 10 is byte 1, bit 5.
                        int byteI = bitIdx / 8, bitI = 7 - (bitIdx % 8);
                        modules[cy][cx] = ((finalSeq[byteI] >> bitI) & 1) != 0;
                        bitIdx++;
                    }
                }
            }
            dirUp = !dirUp;
            x -= 2;
        }

        // 选掩码（评估最低惩罚）并写格式信息
        boolean[][] best = null;
        int bestPenalty = Integer.MAX_VALUE;
        for (int mask = 0; mask < 8; mask++) {
            // Each mask gets its own copy because applyMask and writeFormat change the grid in
            // place.
            boolean[][] m = copy(modules);
            applyMask(m, reserved, mask);
            writeFormat(m, size, mask);
            int pen = penalty(m);
            // The strict comparison keeps the lowest-numbered mask when penalties tie.
            if (pen < bestPenalty) { bestPenalty = pen; best = m; }
        }
        return best;
    }

    /**
     * Writes the low n bits of val from the most significant down and returns the next position;
     * positions past the end advance without being stored. For example, val 4 with n 4 writes 0,
     * 1, 0, 0.
     */
    private static int putBits(int[] arr, int pos, int val, int n) {
        for (int i = n - 1; i >= 0; i--) {
            if (pos < arr.length) arr[pos] = (val >> i) & 1;
            pos++;
        }
        return pos;
    }

    private static boolean[][] copy(boolean[][] m) {
        boolean[][] c = new boolean[m.length][];
        for (int i = 0; i < m.length; i++) c[i] = m[i].clone();
        return c;
    }

    private static void set(boolean[][] m, boolean[][] reserved, int x, int y, boolean v) {
        // Coordinates off the grid are ignored, which lets finders and alignment blocks reach past
        // the edges.
        if (x < 0 || y < 0 || x >= m.length || y >= m.length) return;
        m[y][x] = v;
        reserved[y][x] = true;
    }

    /** 绘制定位图案（含外框 + 中心 3x3 实心 + 白色间隔） */
    private static void drawFinder(boolean[][] m, boolean[][] reserved, int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++)
            for (int dx = -4; dx <= 4; dx++) {
                int d = Math.max(Math.abs(dx), Math.abs(dy));
                // Rings at distances 2 and 4 are light, giving a dark 3 x 3 core, a light ring, a
                // dark ring and a light separator.
                boolean on = (d != 2 && d != 4);
                set(m, reserved, cx + dx, cy + dy, on);
            }
    }

    private static int[] rsRemainder(int[] data, int degree) {
        // Builds the generator as the product of (x - α^i) for each i below degree, with
        // coefficients highest degree first and gen[0] = 1.
        int[] gen = new int[degree + 1];
        gen[0] = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = i + 1; j > 0; j--) gen[j] = gen[j] ^ mul(gen[j - 1], EXP[i]);
        }
        int[] res = new int[degree];
        for (int d : data) {
            // Long division: the data byte XOR the leading remainder term gives the factor f. The
            // remainder shifts one place, and f times the generator is XORed in. What is left
            // after all bytes are the correction codewords.
            int f = (d ^ res[0]) & 0xFF;
            System.arraycopy(res, 1, res, 0, degree - 1);
            res[degree - 1] = 0;
            if (f != 0) for (int i = 0; i < degree; i++) res[i] = res[i] ^ mul(gen[i + 1], f);
        }
        return res;
    }

    private static final int[] EXP = new int[512];
    private static final int[] LOG = new int[256];
    static {
        int x = 1;
        // Fills GF(256) power and log tables using polynomial 0x11D; EXP repeats to 512 entries so
        // mul can add two logs of up to 254 each without a modulo.
        for (int i = 0; i < 255; i++) {
            EXP[i] = x; LOG[x] = i;
            x <<= 1; if ((x & 0x100) != 0) x ^= 0x11D;
        }
        for (int i = 255; i < 512; i++) EXP[i] = EXP[i - 255];
    }

    private static int mul(int a, int b) {
        // Zero has no logarithm, so it is returned before the table lookup.
        if (a == 0 || b == 0) return 0;
        return EXP[LOG[a] + LOG[b]];
    }

    /** 应用掩码 */
    private static void applyMask(boolean[][] m, boolean[][] reserved, int mask) {
        int size = m.length;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) {
                // Function cells are never inverted.
                if (reserved[y][x]) continue;
                boolean invert;
                switch (mask) {
                    // Each case inverts the cells whose column x and row y meet its condition;
                    // mask 2, for example, flips every third column starting at x = 0.
                    case 0: invert = (x + y) % 2 == 0; break;
                    case 1: invert = y % 2 == 0; break;
                    case 2: invert = x % 3 == 0; break;
                    case 3: invert = (x + y) % 3 == 0; break;
                    case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
                    case 5: invert = (x * y) % 2 + (x * y) % 3 == 0; break;
                    case 6: invert = ((x * y) % 2 + (x * y) % 3) % 2 == 0; break;
                    default: invert = ((x + y) % 2 + (x * y) % 3) % 2 == 0; break;
                }
                if (invert) m[y][x] = !m[y][x];
            }
    }

    /** 写入格式信息（15 位，BCH 纠错） */
    private static void writeFormat(boolean[][] m, int size, int mask) {
        // Joins the two level bits and the 3-bit mask, adds a 10-bit remainder from generator
        // 0x537, then XORs with 0x5412 to give the 15 format bits.
        int maskRef = mask | (1 << 3); // L=01
        int rem = maskRef;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >> 9) * 0x537);
        int format = ((maskRef << 10) | rem) ^ 0x5412;
        // 写入左上
        for (int i = 0; i <= 5; i++) m[i][8] = ((format >> i) & 1) != 0;
        // Row 6 and column 6 hold the timing patterns, so bits 6 to 8 step around them.
        m[7][8] = ((format >> 6) & 1) != 0;
        m[8][8] = ((format >> 7) & 1) != 0;
        m[8][7] = ((format >> 8) & 1) != 0;
        for (int i = 9; i < 15; i++) m[8][14 - i] = ((format >> i) & 1) != 0;
        // 写入右上 / 左下
        for (int i = 0; i < 8; i++) m[8][size - 1 - i] = ((format >> i) & 1) != 0;
        for (int i = 8; i < 15; i++) m[size - 15 + i][8] = ((format >> i) & 1) != 0;
        // Sets the dark module at row size - 8, column 8 on every masked copy.
        m[size - 8][8] = true;
    }

    /** 计算惩罚分 */
    private static int penalty(boolean[][] m) {
        // Lower scores are better; the four rules add into result.
        int size = m.length, result = 0;
        // 规则 1：同色连续（横/纵）
        for (int y = 0; y < size; y++) {
            int run = 1;
            for (int x = 1; x < size; x++) {
                // A same-colour run of five or more cells adds 3 plus one for each cell past five,
                // so a run of 7 adds 5. The check after each loop catches runs that reach the
                // edge.
                if (m[y][x] == m[y][x - 1]) run++;
                else { if (run >= 5) result += run - 5 + 3; run = 1; }
            }
            if (run >= 5) result += run - 5 + 3;
        }
        for (int x = 0; x < size; x++) {
            int run = 1;
            for (int y = 1; y < size; y++) {
                if (m[y][x] == m[y - 1][x]) run++;
                else { if (run >= 5) result += run - 5 + 3; run = 1; }
            }
            if (run >= 5) result += run - 5 + 3;
        }
        // 规则 2：2x2 同色
        for (int y = 0; y < size - 1; y++)
            for (int x = 0; x < size - 1; x++) {
                boolean c = m[y][x];
                // Every 2 x 2 square of one colour adds 3, and overlapping squares each count.
                if (c == m[y][x + 1] && c == m[y + 1][x] && c == m[y + 1][x + 1]) result += 3;
            }
        // 规则 3：类定位图案（1011101 加 4 个白模块）
        int[] patA = {1,0,1,1,1,0,1,0,0,0,0}, patB = {0,0,0,0,1,0,1,1,1,0,1};
        for (int y = 0; y < size; y++)
            for (int x = 0; x <= size - 11; x++) {
                boolean matchA = true, matchB = true;
                // Each 11-cell window is compared with the finder-like pattern, with four light
                // cells after it (patA) or before it (patB); each match adds 40.
                for (int i = 0; i < 11; i++) {
                    boolean c = m[y][x + i];
                    if (c != (patA[i] == 1)) matchA = false;
                    if (c != (patB[i] == 1)) matchB = false;
                }
                if (matchA) result += 40;
                if (matchB) result += 40;
            }
        for (int x = 0; x < size; x++)
            for (int y = 0; y <= size - 11; y++) {
                boolean matchA = true, matchB = true;
                for (int i = 0; i < 11; i++) {
                    boolean c = m[y + i][x];
                    if (c != (patA[i] == 1)) matchA = false;
                    if (c != (patB[i] == 1)) matchB = false;
                }
                if (matchA) result += 40;
                if (matchB) result += 40;
            }
        // 规则 4：黑白比例偏离
        int dark = 0;
        for (boolean[] row : m) for (boolean c : row) if (c) dark++;
        int total = size * size;
        int pct = dark * 100 / total;
        // Counts the distance from 50% dark in whole 5% steps, 10 points each: 62% dark gives 12 /
        // 5 = 2 steps, or 20 points.
        int k = Math.abs(pct - 50) / 5;
        result += k * 10;
        return result;
    }

    /**
     * 导出为 Bitmap（带静区边距）。前景/背景可自选。
     */
    public static Bitmap toBitmap(boolean[][] modules, int targetSize, int bgColor, int fgColor) {
        int mod = modules.length;
        int quiet = 4;                       // 静区边距（模块数）
        int total = mod + quiet * 2;
        // Pixels per module are an integer, so the bitmap can be smaller than targetSize. For
        // example, 25 modules plus an 8-module margin is 33, and targetSize 500 gives scale 15 and
        // a 495-pixel bitmap. A smaller targetSize still gets one pixel per module.
        int scale = Math.max(1, targetSize / total);
        int size = total * scale;
        int[] pixels = new int[size * size];
        // The image starts fully background, and only dark modules are painted, as scale x scale
        // squares offset by the margin.
        java.util.Arrays.fill(pixels, bgColor);
        for (int y = 0; y < mod; y++)
            for (int x = 0; x < mod; x++) {
                if (!modules[y][x]) continue;
                int px = (x + quiet) * scale, py = (y + quiet) * scale;
                for (int dy = 0; dy < scale; dy++)
                    for (int dx = 0; dx < scale; dx++)
                        pixels[(py + dy) * size + px + dx] = fgColor;
            }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
