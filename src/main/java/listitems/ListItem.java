/*
 * Each row reports an int type, which the settings adapter maps to a layout.
 */
package listitems;

/** A row of the settings list; its type picks the row layout the adapter binds it to. */
public interface ListItem {

    int getTypeForSettingsList();
}
