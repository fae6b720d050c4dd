/*
 * Wraps the code as given in the code set B tags, with no escaping or checking of its characters.
 */
package cn.valririo.www.printer;

/**
 * Code128 tags of the plugin cloud printer for codes with lower-case letters: code set B
 * (BC128_B) holds upper- and lower-case letters, digits and punctuation.
 */
public class PluginBarcodeEncoder {

    public static String encodeMixedCase(String code) {
        return "<BC128_B>" + code + "</BC128_B>";
    }
}
