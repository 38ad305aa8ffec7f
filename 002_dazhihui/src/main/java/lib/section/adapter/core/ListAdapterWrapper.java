package lib.section.adapter.core;

// SKELETON
public abstract class ListAdapterWrapper extends android.widget.BaseAdapter {
}
