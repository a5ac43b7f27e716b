/*
 * Turns HTML li tags into plain text for Html.fromHtml: an opening tag inserts a bullet and a
 * closing tag ends the line; other tags are left alone.
 */
package app.update;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class ListTagHandler implements Html.TagHandler
   {
   @Override

   public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
      {
      if (!"li".equals(tag)) return;

      if (opening)
         output.append(" • ");
      else
         output.append("\n");
      }
   }
