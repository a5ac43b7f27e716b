package ids;


public abstract class ViewIds {
    public static int snackbarText = com.google.android.material.R.id.snackbar_text;
}
