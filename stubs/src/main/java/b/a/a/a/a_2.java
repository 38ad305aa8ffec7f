// Stand-in for the outside section-list adapter library: its sectioned base adapter, which the app
// names by the library's shortened name b.a.a.a.a.
package b.a.a.a;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * An adapter whose rows fall into sections, for a list that keeps the current section's header
 * at its top.
 */
public abstract class a_2 extends BaseAdapter implements SectionIndexer {
}
