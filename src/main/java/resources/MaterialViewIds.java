package resources;


public abstract class MaterialViewIds {
    public static int snackbarText = com.google.android.material.R.id.snackbar_text;
}
