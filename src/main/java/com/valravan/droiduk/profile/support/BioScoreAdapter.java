/*
 * Draws a flattened bio-score result in a RecyclerView, using the item list kept by
 * CustomExpandableListView. getItemViewType picks a view type from the runtime class of each
 * stored item, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * casts the item back and fills in text, colours and the share action. Setting isDefaultLayout
 * switches the adapter to one placeholder row whose click goes to the listener passed in, and that
 * mode never reads the stored items. In both the detail rows and the top summary, a test of
 * whether an age string is above zero chooses the red styling or the other styling.
 */
package com.valravan.droiduk.profile.support;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.models.BioScore;
import com.valravan.droiduk.support.models.BioScoreResponse;
import com.valravan.droiduk.support.models.FinalResult;
import com.valravan.droiduk.support.models.Section;

public class BioScoreAdapter extends CustomExpandableListView {

    /**
     * View-type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder; each id
     * pairs one layout with one holder class, so a new item kind has to be added to all three
     * methods.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_SECTION = 1;
    public static final int VIEW_TYPE_SUBSECTION = 2;
    public static final int VIEW_TYPE_FIXED = 3;
    public static final int VIEW_TYPE_DEFAULT_REPLACEMENT_LAYOUT = 4;

    /**
     * Used at bind time for strings, colours and drawables, and handed to Util.shareMessage from
     * the share click.
     */
    private Context context;
    private BioScoreResponse bioscore;
    /**
     * When true, getItemCount reports 1 and every position gets the placeholder type, whatever the
     * base list holds.
     */
    private boolean isDefaultLayout = false;
    /**
     * Click handler for the placeholder row; only the second constructor sets it, so it stays null
     * when the first constructor was used.
     */
    private View.OnClickListener listener;

    public BioScoreAdapter(Context context, BioScoreResponse bioscore) {
        super(context);
        this.bioscore = bioscore;
        this.context = context;
    }

    /**
     * Placeholder-mode constructor: the base list starts empty, which works because placeholder
     * binding and getItemViewType never call getItemAt while isDefaultLayout is true.
     */
    public BioScoreAdapter(Context context, boolean isDefaultLayout, View.OnClickListener listener) {
        super(context);
        this.isDefaultLayout = isDefaultLayout;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only stores the flag and sends no notification, so the caller must refresh the adapter
     * before the row count and view types change on screen.
     */
    public void setIsDefaultLayout(boolean isDefaultLayout){
        this.isDefaultLayout = isDefaultLayout;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the item view itself; the parent
     * is passed so the layout params of the item root are resolved against it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        int resource;
        int resourceSection;
        int resourceSubSection;
        int resourceTopView;
        int resourceDefaultView;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                resource = R.layout.view_bioscore_header;
                v = LayoutInflater.from(parent.getContext())
                        .inflate(resource, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            case VIEW_TYPE_SECTION:
                resourceSection = R.layout.view_bioscore_section;
                v = LayoutInflater.from(parent.getContext())
                        .inflate(resourceSection, parent, false);
                viewHolder = new SetionViewHolder(v);
                break;
            case VIEW_TYPE_SUBSECTION:
                resourceSubSection = R.layout.view_section;
                v = LayoutInflater.from(parent.getContext())
                        .inflate(resourceSubSection, parent, false);
                viewHolder = new SubSectionViewHolder(v);
                break;
            case VIEW_TYPE_FIXED:
                resourceTopView = R.layout.bioscore_top_view;
                v = LayoutInflater.from(parent.getContext())
                        .inflate(resourceTopView, parent, false);
                viewHolder = new TopSectionHolder(v);
                break;
            case VIEW_TYPE_DEFAULT_REPLACEMENT_LAYOUT:
                resourceDefaultView = R.layout.view_bioscore_test;
                v = LayoutInflater.from(parent.getContext())
                        .inflate(resourceDefaultView, parent, false);
                viewHolder = new DefaultViewHolder(v);
                break;


        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is worked out again from the item, and each case casts both holder and item,
        // which only lines up because getItemViewType and onCreateViewHolder use the same mapping.
        final int viewType = getItemViewType(position);
        BioScore bioscore;
        Section section;
        FinalResult subSection;
        String bioage,message = "",bioscore_footer_status;
        Log.d("position", position + ">>" + viewType);

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                bioscore = (BioScore) getItemAt(position);
                headerHolder.tvHeader.setText(bioscore.getHeaderName());
                break;
            case VIEW_TYPE_SECTION:
                SetionViewHolder sectionHolder = (SetionViewHolder) holder;
                section = (Section) getItemAt(position);
                sectionHolder.sectionTitle.setText(section.getHeaderName());
                break;
            case VIEW_TYPE_SUBSECTION:
                SubSectionViewHolder subSectionHolder = (SubSectionViewHolder) holder;
                subSection = (FinalResult) getItemAt(position);
                subSectionHolder.title.setText(subSection.getName());
                bioage = Util.changeDecimalToWholeNumber(subSection.getAge());
                // getAge must parse as a float, or parseFloat throws. Above zero gives a leading
                // plus and the error colour; zero and negatives get no sign and the other colour.
                // Both branches set the colour, so a recycled holder never keeps the previous
                // row's colour. For getAge "1.5", 1.5 > 0, so the text is "+", the converted
                // number, then the age_unit string.
                if(Float.parseFloat(subSection.getAge()) > 0) {
                    bioage = "+" + bioage + context.getString(R.string.age_unit);
                    subSectionHolder.age.setTextColor(context.getResources().getColor(R.color.error_bg));
                } else {
                    bioage = bioage + context.getString(R.string.age_unit);
                    subSectionHolder.age.setTextColor(context.getResources().getColor(R.color.progress_dialog_desc));
                }
                subSectionHolder.age.setText(bioage);
                subSectionHolder.time.setText(subSection.getValue());
                break;
            case VIEW_TYPE_FIXED:
                final TopSectionHolder topSectionHolder = (TopSectionHolder) holder;
                final BioScoreResponse bioScoreResponse = (BioScoreResponse) getItemAt(position);
                // The same sign test on getAgeResult: a positive value chooses the red-circle
                // background, the older footer word and the older share text; zero or below
                // chooses green and younger. The format strings get both the raw string and its
                // absolute value, so "-3" passes "-3" and 3.0.
                if(Float.parseFloat(bioScoreResponse.getAgeResult()) > 0) {
                    topSectionHolder.ageResult.setTextColor(context.getResources().getColor(R.color.error_bg));
                    topSectionHolder.bioscore_bg.setBackground(context.getResources().getDrawable(R.drawable.bio_score_bg_with_red_circle));
                    bioscore_footer_status = context.getString(R.string.bioscore_footer_text_older);
                    message = String.format(context.getResources().getString(R.string.CF_BIO_SCORE_SHARE_SUBTEXT_OLDER_ANDROID),bioScoreResponse.getAgeResult(),Math.abs(Float.parseFloat(bioScoreResponse.getAgeResult())));
                    topSectionHolder.ageResult.setText("+"+bioScoreResponse.getAgeResult() + " ");
                } else {
                    topSectionHolder.ageResult.setTextColor(context.getResources().getColor(R.color.progress_dialog_desc));
                    bioscore_footer_status = context.getString(R.string.bioscore_footer_text_younger);
                    topSectionHolder.bioscore_bg.setBackground(context.getResources().getDrawable(R.drawable.bio_score_bg_with_green_circle));
                    message = String.format(context.getResources().getString(R.string.CF_BIO_SCORE_SHARE_SUBTEXT_YOUNGER_ANDROID),bioScoreResponse.getAgeResult(),Math.abs(Float.parseFloat(bioScoreResponse.getAgeResult())));
                    topSectionHolder.ageResult.setText(bioScoreResponse.getAgeResult() + " ");
                }
                // The footer shows only the magnitude, so the older or younger status word carries
                // the direction.
                topSectionHolder.bioscore_footer_text.setText(String.format(context.getString(R.string.BIOSCORE_FOOTER_TEXT_ANDROID),Math.abs(Float.parseFloat(bioScoreResponse.getAgeResult())),bioscore_footer_status));
                // Copied into a final local so the anonymous listener can capture it; each bind
                // replaces the share listener with one that holds the current message.
                final String s = message;
                topSectionHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.shareMessage(context,s);
                    }
                });

                break;
            case VIEW_TYPE_DEFAULT_REPLACEMENT_LAYOUT:
                DefaultViewHolder defaultViewHolder = (DefaultViewHolder) holder;
                // No data is bound in placeholder mode; only the click is wired to the listener
                // from the constructor.
                defaultViewHolder.bioscore_test_bg.setOnClickListener(listener);
                break;
        }
    }

    /**
     * Checks isDefaultLayout first, so placeholder mode never indexes the list. Otherwise the
     * item's class decides: BioScoreResponse gives the top summary, BioScore a header, Section a
     * section and FinalResult a subsection row; any other class gives -1. Each instanceof test
     * calls getItemAt again, so one call can log up to four times.
     */
    @Override
    public int getItemViewType(int position) {
        return isDefaultLayout ? VIEW_TYPE_DEFAULT_REPLACEMENT_LAYOUT :(getItemAt(position) instanceof BioScoreResponse ?
                VIEW_TYPE_FIXED : (getItemAt(position) instanceof BioScore ? VIEW_TYPE_HEADER :
                (getItemAt(position) instanceof Section ? VIEW_TYPE_SECTION :
                        (getItemAt(position) instanceof FinalResult ? VIEW_TYPE_SUBSECTION : -1 )  )
                ));
    }

    /**
     * In placeholder mode the adapter shows exactly one row, even when items have been loaded.
     */
    @Override
    public int getItemCount() {
        return isDefaultLayout ? 1 : super.getItemCount();
    }

    /**
     * The holders look their views up once, when the holder is created, so binding a recycled row
     * needs no findViewById calls.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;
        ImageView headerIcon;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = (TextView)itemView.findViewById(R.id.list_header);
            headerIcon = (ImageView)itemView.findViewById(R.id.list_header_icon);
        }
    }

    public static class SetionViewHolder extends RecyclerView.ViewHolder {
        TextView sectionTitle;
        public SetionViewHolder(View itemView) {
            super(itemView);
            sectionTitle = (TextView)itemView.findViewById(R.id.section_title);
        }
    }

    public static class SubSectionViewHolder extends RecyclerView.ViewHolder {
        TextView title,age;
        TextView time;

        public SubSectionViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.subsection_title);
            age = (TextView)itemView.findViewById(R.id.age);
            time = (TextView)itemView.findViewById(R.id.time);
        }
    }

    /**
     * Holder for the top summary row: the circle background, the signed age result, the footer
     * text and the share icon.
     */
    public static class TopSectionHolder extends RecyclerView.ViewHolder {
        LinearLayout bioscore_bg;
        TextView ageResult,bioscore_footer_text;
        ImageView shareButton;

        public TopSectionHolder(View itemView) {
            super(itemView);
            bioscore_bg = (LinearLayout)itemView.findViewById(R.id.bioscore_bg);
            ageResult = (TextView)itemView.findViewById(R.id.top_result);
            bioscore_footer_text = (TextView)itemView.findViewById(R.id.bioscore_footer_text);
            shareButton = (ImageView) itemView.findViewById(R.id.shareButton);
        }
    }

    public static class DefaultViewHolder extends RecyclerView.ViewHolder{
        LinearLayout bioscore_test_bg;
        public DefaultViewHolder(View itemView) {
            super(itemView);
            bioscore_test_bg = (LinearLayout)itemView.findViewById(R.id.bioscore_test_bg);
        }
    }
}
