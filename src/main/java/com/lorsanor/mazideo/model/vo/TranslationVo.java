/*
 * Holds three text values of a translation as public mutable fields.
 */
package com.lorsanor.mazideo.model.vo;

public class TranslationVo {
    public String translatedText;

    public String fixedText;

    public String enText;
}
