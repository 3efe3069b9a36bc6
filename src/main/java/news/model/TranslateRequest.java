/*
 * Gson-serialized translation request carrying the texts to translate, the source and target
 * languages, the client's country and language, and a debug flag. Callers fill it through setters
 * and each field goes out under the JSON key shown. The source language can only be set to the
 * fixed value 'auto'.
 */
package news.model;

import androidx.annotation.Nullable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TranslateRequest {
    @SerializedName("texts")
    private List<String> texts;
    @SerializedName("source_lang")
    private String sourceLang;
    @SerializedName("target_lang")
    private String targetLang;
    @SerializedName("client_country")
    private String clientCountry;
    @SerializedName("client_lang")
    private String clientLang;
    /**
     * Serialized as 'is_debug'; it stays false unless setDebug is called.
     */
    @SerializedName("is_debug")
    private boolean debug;

    /**
     * The only way to set the source language; it stays null until this is called.
     */
    public void resetSourceLangToAuto() {
        sourceLang = "auto";
    }

    public void setTargetLang(@Nullable String strTargetLang) {
        targetLang = strTargetLang;
    }

    /**
     * Stores the given list itself, so later changes to that list show up in the request.
     */
    public void setTexts(@Nullable List<String> arrayList) {
        texts = arrayList;
    }

    public void setClientCountry(@Nullable String strClientCountry) {
        clientCountry = strClientCountry;
    }

    public void setClientLang(@Nullable String strClientLang) {
        clientLang = strClientLang;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Nullable
    public String getClientCountry() {
        return clientCountry;
    }

    @Nullable
    public String getClientLang() {
        return clientLang;
    }

    @Nullable
    public String getSourceLang() {
        return sourceLang;
    }

    @Nullable
    public String getTargetLang() {
        return targetLang;
    }

    @Nullable
    public List<String> getTexts() {
        return texts;
    }

    public boolean isDebug() {
        return debug;
    }
}
