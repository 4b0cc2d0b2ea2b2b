package common.helpers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Small text, window and image helpers shared by the screens and adapters.
 */
public final class EditTextHelper {

    /**
     * Only static helpers live here, so no instance is ever made.
     */
    private EditTextHelper() {
    }

    /** A StringBuilder that already holds the given start text. */
    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    /** The text followed by the value, e.g. ("name", "_1") gives "name_1". */
    public static String concat(String text, Object value) {
        // A null value appends the text "null", e.g. ("name", null) gives "namenull".
        return text + value;
    }

    /** Appends the number and then the text to the builder and returns the whole text. */
    public static String appendAndBuild(StringBuilder builder, int number, String text) {
        // The builder itself is changed: "Track " with (3, ".mp3") gives "Track 3.mp3", and a
        // second call appends again.
        return builder.append(number).append(text).toString();
    }

    /** The field's text without leading and trailing blanks. */
    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** Gives the window a plain background of the given colour (0 makes it transparent). */
    public static void setWindowBackground(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    /** Sets the drawable resource as the view's background. */
    public static void setImageBackground(Context context, int drawableRes, ImageView view) {
        // Resolves the drawable from the given context's resources; the view's own context is not
        // used.
        view.setBackground(context.getResources().getDrawable(drawableRes));
    }

    /** Sets the spinner's visibility and starts a Picasso load of the drawable resource. */
    public static RequestCreator setVisibilityAndLoad(ProgressBar progressBar, int visibility, int drawableRes) {
        progressBar.setVisibility(visibility);
        // Picasso fetches nothing until the caller passes the returned request to into() or
        // fetch().
        return Picasso.get().load(drawableRes);
    }
}
