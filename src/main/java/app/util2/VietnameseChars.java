package app.util2;

import java.text.Normalizer;

public class VietnameseChars {
    /**
     * Drops the Vietnamese tone and vowel marks, e.g. "Nguyễn Đức.mp4" gives "Nguyen Duc.mp4".
     * Đ/đ, which has no decomposed form, becomes D/d.
     */
    public static String removeAccents(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").replace('\u0111', 'd').replace('\u0110', 'D');
    }
}
