/*
 * Declares accessors for a raw list, an ItemCollection and a TextRange.
 */
package app.text;

import java.util.List;

import app.range.TextRange;

public interface ResultSource
   {
   public List getList();
   public ItemCollection getItems();
   public TextRange getRange();
   }
