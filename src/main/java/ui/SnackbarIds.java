package ui;


public abstract class SnackbarIds {
    public static int snackbarText = com.google.android.material.R.id.snackbar_text;
}
