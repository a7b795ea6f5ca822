/*
 * Turns an emoticon token of the form "[img.sheet.frame]" into a bitmap by searching the CSS text
 * gathered in contentText. The first code finds the sprite-sheet rule (PNG file name, sheet size,
 * frame height and width). The second finds the frame rule (position and optional own width and
 * height). The PNG is then loaded through FileStore, cropped and scaled to the emoticon dimension.
 * Returns null whenever a rule, a number or the image file is missing.
 */
package com.rensatro.bestfacebookapp.core.storage;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.utils.BitmapScaler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonDecoder {
    /**
     * CSS text shared with FileStore, which appends each downloaded stylesheet and replaces it on
     * clearCache; it must be non-null before decodeEmoticon runs.
     */
    public static SpannableStringBuilder contentText;

    public static Bitmap decodeEmoticon(String token) {
        int x = -1;
        int y = -1;
        int h = -1;
        int w = -1;
        int hSprite = -1;
        int wSprite = -1;
        String spriteFile = null;
        // For "[img.a.b]" the stripping leaves "a.b", which splits into codes ["a","b"]; a token
        // with one code never reaches the frame pass and returns null.
        token = token.replace("[img.", "");
        token = token.replace("]", "");
        String[] codes = token.split("\\.");
        int desiredSize = FBApplication.instance.getResources().getDimensionPixelSize(R.dimen.emotion_size);
        // The first code names the sprite sheet rule, the following one the frame rule inside it.
        for (int i = 0; i < codes.length; i++) {
            if (i == 0) {
                // In the sheet rule, the first number after "size" is taken as the sheet width and
                // the second as its height; if the rule occurs several times, the last match wins.
                Pattern p = Pattern.compile(codes[i] + "\\{.*/(.*?png).*?size.*?([0-9]+).*?([0-9]+).*?height.*?([0-9]+).*?width.*?([0-9]+).*?\\}");
                Matcher m = p.matcher(contentText);
                while (m.find()) {
                    String result = m.group(0);
                    spriteFile = m.group(1);
                    if (m.group(2) != null) wSprite = Integer.parseInt(m.group(2));
                    if (m.group(3) != null) hSprite = Integer.parseInt(m.group(3));
                    if (m.group(4) != null) h = Integer.parseInt(m.group(4));
                    if (m.group(5) != null) w = Integer.parseInt(m.group(5));
                }
            } else {
                // Every pass after the first searches for codes[0].codes[1], so any third code has
                // no effect.
                Pattern p = Pattern.compile(codes[0] + "\\." + codes[1] + "\\{.*?position.*?([0-9]+).*?([0-9]+).*?\\}");
                Matcher m = p.matcher(contentText);
                while (m.find()) {
                    String result = m.group(0);
                    if (m.group(1) != null) x = Integer.parseInt(m.group(1));
                    if (m.group(2) != null) y = Integer.parseInt(m.group(2));
                    if (result.contains("width")) {
                        // The offset skips the word plus one character, such as a colon, and the
                        // number is read up to "px": "width:16px" gives 16, overriding the
                        // sheet-wide width.
                        String w1 = result.substring(result.indexOf("width") + 6);
                        w1 = w1.substring(0, w1.indexOf("px"));
                        w = Integer.parseInt(w1);
                    }
                    if (result.contains("height")) {
                        String h1 = result.substring(result.indexOf("height") + 7);
                        h1 = h1.substring(0, h1.indexOf("px"));
                        h = Integer.parseInt(h1);
                    }
                    if (hSprite != -1 && wSprite != -1 && w != -1 && h != -1 && x != -1 && spriteFile != null && y != -1) {
                        try {
                            Bitmap sprite = FileStore.loadDataBitmap(spriteFile);
                            if (sprite == null) return null;
                            // The scale maps CSS pixels to file pixels: a sheet declared 100 high
                            // but stored 200 high gives 2.0, so a frame at (16,32) sized 16x16 is
                            // cut at (32,64) sized 32x32.
                            float spriteScale = sprite.getHeight() * 1.0f / hSprite;
                            Bitmap cropped = Bitmap.createBitmap(sprite, (int) (x * spriteScale), (int) (y * spriteScale), (int) (w * spriteScale), (int) (h * spriteScale));
                            // The sprite is recycled only when the crop produced a new bitmap,
                            // since createBitmap can hand back the source itself; the same test
                            // guards cropped after scaling.
                            if (!cropped.equals(sprite)) {
                                sprite.recycle();
                            }
                            Bitmap scaled = BitmapScaler.scale(cropped, desiredSize);
                            if (!scaled.equals(cropped)) cropped.recycle();
                            return scaled;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }
}
