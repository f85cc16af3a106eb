/*
 * Custom dislike dialog for express ads. The ad's filter words, with any second-level options
 * flattened into one list, appear as centred black text rows in the SDK's TTDislikeListView.
 * Tapping a row dismisses the dialog and passes the chosen word to the FilterListener. The layout
 * and list id come from app resources, and the list id is also handed to the base class through
 * getTTDislikeListViewIds.
 */
package bdi.kwif.zxolan.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.TTDislikeListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import yud.aksf.fhzhaoz.R;

public class DislikeDialog extends TTDislikeDialogAbstract {
    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    private FilterListener listener;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // The flattening runs once here, so the adapter always reads a fixed flat list.
        // dislikeInfo must be non-null; setupDislike checks it before building the dialog.
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
    }

    // 将带二级选项的过滤词展开为一层列表
    private List<FilterWord> flattenFilterWords(List<FilterWord> words) {
        // A word with second options contributes its own flattened options instead of itself. For
        // example, [A, B{B1, B2}, C] becomes [A, B1, B2, C]. A null list gives an empty list.
        ArrayList flatWords = new ArrayList();
        if (words != null) {
        Iterator filterWordIterator = words.iterator();
            while (filterWordIterator.hasNext()) {
                FilterWord filterWord = (FilterWord) filterWordIterator.next();
                if (filterWord.hasSecondOptions()) {
                    flatWords.addAll(flattenFilterWords(filterWord.getOptions()));
                    continue;
                }
                                flatWords.add(filterWord);
            }
        }
        return flatWords;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.listener = filterListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView dislikeListView = findViewById(R.id.lv_dislike_custom);
        dislikeListView.setAdapter(new FilterAdapter());
        dislikeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener is notified, so the listener runs
                // after the dialog has started closing.
                DislikeDialog.this.dismiss();
                if (listener != null) {
                    FilterWord filterWord = null;
                    // If the item lookup throws, the listener is still called, with null.
                    try {
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable throwable) {
                    }
                    listener.onFilterSelected(filterWord);
                }
            }
        });
    }

    class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The list is never null once the constructor has run, but the check keeps the count
            // at 0 if it were.
            return filterWords == null ? 0 : filterWords.size();
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) getItem(position);
            // Each row is a new TextView with 40 px padding on every side.
            TextView textView = new TextView(DislikeDialog.this.getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            notifyDataSetChanged();
            return textView;
        }

        @Override
        public Object getItem(int position) {

      return  filterWords == null ? null : filterWords.get(position);
        }
    }

    /**
     * Called from the row-click handler after dismissal. The word passed in may be null.
     */
    public static interface FilterListener {
        void onFilterSelected(FilterWord filterWord);
    }
}
