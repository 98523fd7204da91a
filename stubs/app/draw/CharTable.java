package app.draw;

/**
 * Stand-in for the PDF library's text-string table (not served): the 256 characters of
 * PDFDocEncoding (PDF Reference, Appendix D), indexed by byte value. Bytes not listed below
 * stand for the same Latin-1 character.
 */
class CharTable {
    static final char[] chars = new char[256];

    static {
        for (int i = 0; i < 256; i++) {
            chars[i] = (char) i;
        }
        chars[0x18] = '\u02d8';
        chars[0x19] = '\u02c7';
        chars[0x1A] = '\u02c6';
        chars[0x1B] = '\u02d9';
        chars[0x1C] = '\u02dd';
        chars[0x1D] = '\u02db';
        chars[0x1E] = '\u02da';
        chars[0x1F] = '\u02dc';
        chars[0x80] = '\u2022';
        chars[0x81] = '\u2020';
        chars[0x82] = '\u2021';
        chars[0x83] = '\u2026';
        chars[0x84] = '\u2014';
        chars[0x85] = '\u2013';
        chars[0x86] = '\u0192';
        chars[0x87] = '\u2044';
        chars[0x88] = '\u2039';
        chars[0x89] = '\u203a';
        chars[0x8A] = '\u2212';
        chars[0x8B] = '\u2030';
        chars[0x8C] = '\u201e';
        chars[0x8D] = '\u201c';
        chars[0x8E] = '\u201d';
        chars[0x8F] = '\u2018';
        chars[0x90] = '\u2019';
        chars[0x91] = '\u201a';
        chars[0x92] = '\u2122';
        chars[0x93] = '\ufb01';
        chars[0x94] = '\ufb02';
        chars[0x95] = '\u0141';
        chars[0x96] = '\u0152';
        chars[0x97] = '\u0160';
        chars[0x98] = '\u0178';
        chars[0x99] = '\u017d';
        chars[0x9A] = '\u0131';
        chars[0x9B] = '\u0142';
        chars[0x9C] = '\u0153';
        chars[0x9D] = '\u0161';
        chars[0x9E] = '\u017e';
        chars[0xA0] = '\u20ac';
    }
}
