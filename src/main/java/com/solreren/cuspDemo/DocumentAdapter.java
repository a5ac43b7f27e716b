/*
 * Renders each entry of a list of strings into a recycled list row whose layout depends on one
 * display mode fixed at construction. getView inflates a row once, caches its child views in a
 * RowViewHolder stored as the view's tag, and on every call rewrites those views from
 * values.get(position). Modes 0 and 2 show only the value, and mode 2 colors it by whether it
 * contains an error marker string. Mode 3 turns a number after a star character into a rating bar,
 * and any other mode splits "title:value" at the first colon. When both flags and labels are
 * given, each row's flag then colors, fills or hides the extra label.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// 0 - clean
// 1 - title/value
// 2 - colored value
// 3 - rating bar
public class DocumentAdapter extends ArrayAdapter
{

	private final Context context;
	private final List values;
	/**
	 * Read at the same position as values; getView compares each entry with "0", "1" or the empty
	 * string.
	 */
	private final ArrayList flags;
	/**
	 * Label text for each row, read at the same position as values and flags.
	 */
	private final ArrayList labels;
	/**
	 * Selects the branch in getView; any value other than 0, 2 or 3 uses the title/value split.
	 */
	private final int displayMode;
	/**
	 * Resolved once in the constructor and shared by every row, so setAlpha and setBounds in
	 * getView affect every span that uses it.
	 */
	Drawable starDrawable;
	/**
	 * Pixel text size of the value view in the most recently inflated row, used as the star
	 * image's width and height.
	 */
	int textSize;

	public DocumentAdapter(Context context, List values, ArrayList flags, ArrayList labels, int displayMode)
	{
		super(context, Layouts.listRow, values);
		this.context = context;
		this.values = values;
		this.flags = flags;
		this.labels = labels;
		this.displayMode = displayMode;
		TypedValue typedValue11 = new TypedValue();
		// With resolveRefs set to true, the drawable's resource id ends up in
		// typedValue11.resourceId.
		context.getTheme().resolveAttribute(Attrs.markerIcon,typedValue11, true);
		starDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), typedValue11.resourceId, context.getTheme());
	}

	/**
	 * Holds the child views of one inflated row so a recycled row skips findViewById.
	 */
	static class RowViewHolder
	{
		public TextView titleView;
		public TextView valueView;
		public TextView extraView;
		public RelativeLayout rowLayout;
		public RatingBar ratingBar;
	}

	// called on scrolling to retain the view
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		RowViewHolder vh;
		if (view == null)
		{
			// generating single row for a list
			view = ((Activity) context).getLayoutInflater().inflate(Layouts.listRow, null, true);
			vh = new RowViewHolder();
			vh.titleView = (TextView) view.findViewById(Ids.rowTitle);
			vh.valueView = (TextView) view.findViewById(Ids.rowValue);
			vh.extraView = (TextView) view.findViewById(Ids.rowExtra);
			// Starts hidden; rating mode and the flag handling below make it visible row by row.
			vh.extraView.setVisibility(View.GONE);
			vh.rowLayout = (RelativeLayout) view.findViewById(Ids.rowLayout);
			vh.ratingBar = (RatingBar) view.findViewById(Ids.rowRating);
			view.setTag(vh);
			// The int cast drops fractional pixels, e.g. 42.5 becomes 42.
			textSize = (int)(vh.valueView.getTextSize()*1.0);
			try
			{
				// Aligns the value text to the start side: right for right-to-left layouts,
				// otherwise left; any exception keeps the layout's gravity.
				if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
				{
					vh.valueView.setGravity(Gravity.RIGHT);
				} else
				{
					vh.valueView.setGravity(Gravity.LEFT);
				}
			} catch (Exception employee)
			{
			}
		} else
		{
			// existing row for a list, no need to recreate
			vh = (RowViewHolder) view.getTag();

		}

		// edit the views content according to actual data
		if (values != null && !values.isEmpty())
		{
			if (displayMode == 0)
			{
				// plain value only
				vh.titleView.setVisibility(View.GONE);
				vh.valueView.setText((CharSequence)values.get(position));
			}
			else if (displayMode == 2)
			{
				// value colored for error messages
				vh.titleView.setVisibility(View.GONE);
				vh.valueView.setText((CharSequence)values.get(position));
				// The color is set on every call because a recycled row keeps the color of the row
				// it last showed.
				if (((String) values.get(position)).contains(context.getString(Strings.errorMarker)))
				{
					vh.valueView.setTextColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.holo_red_light));
				}
				else
				{
					TypedValue typedValue20 = new TypedValue();
					// The resolved attribute's data holds the theme's primary text color as an
					// int.
					context.getTheme().resolveAttribute(Attrs.primaryTextColor,typedValue20, true);
					vh.valueView.setTextColor(typedValue20.data);
				}
			}
            else if (displayMode == 3)
            {
                // value with a rating bar
                vh.titleView.setVisibility(View.GONE);
                String convertedValue = "";
                // Example: "Item★4.50" gives convertedValue "4.50", so the extra view shows
                // "4.50", the bar is set to 4.5 and the value view shows "Item".
                if (((String) values.get(position)).contains("\u2605"))
                {
                    vh.extraView.setVisibility(View.VISIBLE);
                    vh.ratingBar.setVisibility(View.VISIBLE);
                    convertedValue =(((String) values.get(position)).substring(((String) values.get(position)).indexOf("\u2605")+1));
                    // "0.00" leaves the extra text blank but still sets the bar to 0. A parse
                    // failure is ignored, so the bar keeps its previous rating.
                    if (!convertedValue.equals("0.00"))
                    {
                        vh.extraView.setText(convertedValue);
                        try
                        {
                            vh.ratingBar.setRating(Float.parseFloat(convertedValue));
                        }catch (Exception getException)
                        {
                        }
                    }
                    else
                    {
                        vh.extraView.setText("");
                        try
                        {
                            vh.ratingBar.setRating(Float.parseFloat(convertedValue));
                        }catch (Exception getException)
                        {
                        }
                    }
                    vh.valueView.setText((((String) values.get(position)).replace("\u2605","").replace(convertedValue,"")));
                }
                else
                {
                    // Without a star both views are hidden, so a recycled row does not show
                    // another row's rating.
                    vh.extraView.setVisibility(View.GONE);
                    vh.ratingBar.setVisibility(View.GONE);
                    vh.valueView.setText((CharSequence) values.get(position));
                }
            }

			//regular data with title/value
			else
			{
				// Splits at the first colon: "Name: Ann" gives the title "Name" and the value "
				// Ann".
				vh.titleView.setText((((String) values.get(position)).substring(0, ((String) values.get(position)).indexOf(":"))));
				String modifiedValue = (((String) values.get(position)).substring((((String) values.get(position)).indexOf(":")) + 1));
				vh.valueView.setText(modifiedValue);
				// Only values containing a newline followed by " #" get the star. The span covers
				// the one space character of the first " #", which the image replaces.
				if (modifiedValue.contains("\n #"))
				{
					try
					{
						// An alpha of 190 out of 255 makes the star partly transparent. The top
						// bound of -6 raises it six pixels within a textSize-by-textSize square.
						starDrawable.setAlpha(190);
						SpannableStringBuilder SS = new SpannableStringBuilder("");
						SS.append(modifiedValue);
						starDrawable.setBounds(0,-6, textSize, textSize);
						SS.setSpan(new ImageSpan(starDrawable), modifiedValue.indexOf(" #"), modifiedValue.indexOf(" #") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						vh.valueView.setText(SS);
					}catch (Exception getException)
					{
					}
				}
			}
		}

		// if pseudo distinct classification requested
		if (flags != null && labels != null)
		{
			vh.extraView.setVisibility(View.VISIBLE);
			// "0" gives a red background with the label, and "1" gives a green one. An empty flag
			// hides and clears the view. Any other flag leaves it visible with whatever text and
			// color it last had.
			if (((String) flags.get(position)).equals("0"))
			{
				vh.extraView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.holo_red_light));
				vh.extraView.setText((CharSequence) labels.get(position));
			}
			if (((String) flags.get(position)).equals("1"))
			{
				vh.extraView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.holo_green_light));
				vh.extraView.setText((CharSequence) labels.get(position));
			}
			if (((String) flags.get(position)).isEmpty())
			{
				vh.extraView.setVisibility(View.GONE);
				vh.extraView.setText("");
			}
		}
		return view;
	}
}
