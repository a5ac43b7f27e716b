/*
 * Pairs a local-store column name with its data type; both are set in the constructor and read
 * through getters.
 */
package localstore;

import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;

public class ColumnDefinition {
		
		ColumnDataType type;
		String name;
		
		public ColumnDefinition(ColumnDataType type, String name)
		{
			this.type = type;
			this.name = name;
		}
		
		public ColumnDataType getType() {return type;}
		public String getName() {return name;}
}
