/*
 * Keeps the alphabet given at construction in a final field.
 */
package cn.garravan.valririo.checkout.util;

/**
 * 用给定字符表表示数字。
 */
public class DigitEncoder {

    private final String alphabet;

    public DigitEncoder(String alphabet) {
        this.alphabet = alphabet;
    }
}
