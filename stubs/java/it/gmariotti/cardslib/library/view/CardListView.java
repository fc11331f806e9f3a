// Stand-in for cardslib's CardListView (not served here): the ListView that a CardArrayAdapter's
// cards are listed in.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CardListView extends ListView {

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
