package cn.valririo.www.ai;

import cn.valririo.www.http.face.FaceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Parses the items of a compute stick object list (see CalcRodUsb.readObjectList). Each item is
 * UTF-8 text whose fields are separated by ','. The first field is the code (a product barcode,
 * an image id "barcode&file" or a face id); in recognition results the second field is the score.
 * For example "6901234567890,0.93".
 */
class AiResultParser {

    /** One recognised candidate: its code and score. */
    public static class Recognition {
        private final String code;
        private final float score;

        public Recognition(String code, float score) {
            this.code = code;
            this.score = score;
        }

        public String getCode() {
            return code;
        }

        public float getScore() {
            return score;
        }
    }

    /**
     * The item's fields as Strings; with trim, the padding (spaces, NULs) around each field is
     * removed. An empty item gives null, which readObjectList drops.
     */
    static Object[] parseItem(byte[] item, boolean trim) {
        if (item == null || item.length == 0) {
            return null;
        }
        String[] fields = ByteConvert.decodeString(item).split(",", -1);
        if (trim) {
            for (int i = 0; i < fields.length; i++) {
                fields[i] = fields[i].replace("\u0000", "").trim();
            }
        }
        if (fields.length == 1 && fields[0].isEmpty()) {
            return null;
        }
        return fields;
    }

    /** The first field of every item: image ids (get_ids, set_image_count). */
    static String[] parseIds(List<Object[]> items) {
        if (items == null) {
            return new String[0];
        }
        String[] ids = new String[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = String.valueOf(items.get(i)[0]);
        }
        return ids;
    }

    /** The ids the stick gave the registered (or corrected) images. */
    static List<String> parseRegisterResult(List<Object[]> items) {
        List<String> ids = new ArrayList<>();
        Collections.addAll(ids, parseIds(items));
        return ids;
    }

    /** Product candidates (recognition, recognition_pr, detect), best score first. */
    static List<Recognition> parseRecognitionResult(List<Object[]> items) {
        List<Recognition> result = new ArrayList<>();
        if (items != null) {
            for (Object[] item : items) {
                result.add(new Recognition(String.valueOf(item[0]), item.length > 1 ? toFloat(item[1]) : 0f));
            }
        }
        Collections.sort(result, new Comparator<Recognition>() {
            @Override
            public int compare(Recognition a, Recognition b) {
                return Float.compare(b.getScore(), a.getScore());
            }
        });
        return result;
    }

    /** Mode 1 (detect, classify) items have the same fields. */
    static List<Recognition> parseModeOneResult(List<Object[]> items) {
        return parseRecognitionResult(items);
    }

    /** Fresh-food recognition (recognition_fr) items have the same fields. */
    static List<Recognition> parseFrResult(List<Object[]> items) {
        return parseRecognitionResult(items);
    }

    /**
     * Face candidates (face id, similarity 0 to 100), best first; those under
     * FaceManager.faceThreshold are left out.
     */
    static List<Recognition> parseFaceRecognitionResult(List<Object[]> items) {
        List<Recognition> result = new ArrayList<>();
        for (Recognition r : parseRecognitionResult(items)) {
            if (r.getScore() >= FaceManager.faceThreshold) {
                result.add(r);
            }
        }
        return result;
    }

    private static float toFloat(Object field) {
        try {
            return Float.parseFloat(String.valueOf(field));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
