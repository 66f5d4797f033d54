// Stand-in for tellh recyclertreeview's LayoutItemType: the row layout a tree item is shown with.
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}
