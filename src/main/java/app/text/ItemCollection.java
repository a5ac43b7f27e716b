/*
 * Declares a raw Collection that is also an ItemContainer, with indexed access returning
 * MatchItem.
 */
package app.text;

import java.util.Collection;

import app.collections.ItemContainer;

public interface ItemCollection extends Collection, ItemContainer
   {
   MatchItem get(int index);
   }
