/*
 * Five prompt kinds: text, single or multiple choice, out-of-band, HTML.
 */
package app.prompt;

public enum PromptType {
    SINGLE_TEXT_INPUT,
    SINGLE_SELECT,
    MULTI_SELECT,
    OUT_OF_BAND,
    HTML_UI
}
