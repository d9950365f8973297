/*
 * Supplies an Android list with a five-row grid of keyboard search-suggestion buttons. Rows 0 to 3
 * each show either three buttons or two buttons with one stretched, and row 4 shows two
 * suggestions plus a refresh button. resetData randomly picks which rows have two buttons, each
 * row's deep colour, the one row that also gets a shallow-coloured button, and the side of long
 * buttons; inButtonNameIndex turns the long-row choice into each row's start offset in the
 * suggestion list. getView reads this shared state, makes fresh random column choices on every
 * bind, and passes a clicked button's text to the YahooSearchListener; the refresh button shuffles
 * the suggestions, reruns resetData and redraws.
 */
package com.lantavel.yahoosearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yahoosearchlibrary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Keyboard Yahoo Search Suggest.
 */
public class YahooSearchViewAdapter extends BaseAdapter implements OnClickListener{

    /**
     * Four deep-colour background drawable ids filled by initButtonDrawableContext; rows pick from
     * it through mButtonDeppDrawableIndexContext, not by row number.
     */
    private List<Integer> mButtonDeppDrawableContent;// depp color button's drawable
    /**
     * Three shallow background ids, parallel to mButtonShallowTextColorContext so that one
     * mButtonShallowDrawableNum picks a matching background and text colour.
     */
    private List<Integer> mButtonShallowDrawableContext;// shallow color button's drawable
    private List<Integer> mButtonShallowTextColorContext;// shallow color button's text color

    /**
     * A permutation of 0..3 rebuilt on each reset: rows 0 to 3 use entry [row], and the bottom row
     * uses entries [2] and [3] for its two suggestions.
     */
    private int[] mButtonDeppDrawableIndexContext; //button deep color drawable's index

    /**
     * Five start offsets into mList, one per row; a three-button row advances the next offset by 3
     * and a two-button row by 2.
     */
    private List<Integer> mButtonNameIndexContext;// every button's text name index

    /**
     * Suggestion strings, shuffled in place when the refresh button is pressed.
     */
    private ArrayList<String> mList;
    private Context mContext;

    /**
     * 0, 1 or 2, redrawn on each reset; indexes both shallow lists.
     */
    private int mButtonShallowDrawableNum;// the index of the shallow drawable resource

    /**
     * 0 or 1; added to a row number, its parity puts the wide button on the left (even) or right
     * (odd). With 1 and row 3, the sum 4 is even, so textView1 is wide.
     */
    private int mLongButtonNum; // random offset deciding which side the long button goes
    /**
     * 0 to 3, so the shallow button never lands on the bottom row.
     */
    private int mButtonShallowDrawableLine; // where is shallow button in ALL
    private int mTextWidth1;//single button's width on line else
    private int mTextWidth2;//long button's with on this line
    private int mDefaultTextColor;
    private int mDeppTextColor; //deep button's text color
    private int mShallowTextColor;//shallow button's text color
    private int mButtonShallowResource; //shallow button's drawable resource
    private int mButtonOnclickResource;
    private int mTrendButtonHeigth;//button's heigth
    private int mTrendButtonMagins;//button's margins
    private int mWidth;//screen's width
    private Animation mAnimation1;// trend button's animation
    private Animation mAnimation2;// trend button's animation
    private Animation mAnimation3;// trend button's animation
    /**
     * Shared by many views and never changed after init, so reusing one instance is consistent.
     */
    private LinearLayout.LayoutParams mLayoutParams1;// single button's params
    private LinearLayout.LayoutParams mLayoutParams2;// middle button's params, with side margins
    /**
     * Two or three distinct rows from 0 to 3 that show two buttons instead of three; row 4 is
     * never included.
     */
    private int[] mLongButtonIndexContext;// which line of buttons need to be longer

    private Random mRandom;

    private static final int BUTTON_COLUMN_NUM = 3; // every line have three buttons
    private static final int BUTTON_LINE_NUM = 5; // five lines
    private static final int SHALLOW_INDEX_NUM = 3; // the max number of shallow-resource
    /**
     * randomInt(2) gives 0 or 1, so the long-row count is 2 or 3 and the side offset is 0 or 1.
     */
    private static final int BUTTON_LONG_NUM = 2;//the max number of longer button

    private YahooSearchListener mSearchListener;

    /**
     * Must be called before any suggestion is clicked, because onClick calls the listener without
     * a check.
     */
    public void setYahooSearchListener(YahooSearchListener l){
        mSearchListener = l;
    }

    public YahooSearchViewAdapter(Context context){
        mContext = context;

        mList = new ArrayList<String>(); // for the button name     
        // init must come first: resetData reads the shallow colour and drawable lists that init
        // fills.
        init();
        resetData();
    }

    /**
     * set keyboard bottom view data
     * @param list
     */
    public void setSearchData(ArrayList<String>list){
        // Replaces the previous suggestions. The rows show only the leading entries, and a refresh
        // shuffles the whole list.
        mList.clear();
        // getView reads up to the bottom row's start offset plus one, so the list needs at least
        // 12 entries with two long rows or 11 with three.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * release source
     */
    public void release(){
        // After this, getCount returns 0 because mList is empty, so the grid shows no rows.
        mButtonDeppDrawableContent.clear();
        mButtonShallowDrawableContext.clear();
        mButtonShallowTextColorContext.clear();
        mButtonNameIndexContext.clear();
        mList.clear();
    }

    /**
     * initial data
     */
    private void init(){

        mButtonDeppDrawableContent = new ArrayList<Integer>();
        mButtonShallowDrawableContext = new ArrayList<Integer>();
        mButtonShallowTextColorContext = new ArrayList<Integer>();
        mButtonNameIndexContext = new ArrayList<Integer>();
        mRandom = new Random();

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Screen width in pixels; every button width below is derived from it.
        mWidth = display.getWidth();

        mTrendButtonHeigth = mContext.getResources().getDimensionPixelSize(R.dimen.yahoo_search_text_heigth);
        mTrendButtonMagins = mContext.getResources().getDimensionPixelSize(R.dimen.yahoo_search_text_margin);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.yahoo_search_text_interval_all);
        // Three columns share the width left after the outer padding and the two inner gaps. For
        // example, width 1080, padding 24 and margin 12 give (1080 - 24 - 24) / 3 = 344.
        mTextWidth1 = (mWidth - padding - mTrendButtonMagins * 2) / BUTTON_COLUMN_NUM;
        // A long button covers two columns plus one gap (2 × 344 + 12 = 700), so a two-button row
        // (700 + 12 + 344 = 1056) is as wide as a three-button row (3 × 344 + 2 × 12).
        mTextWidth2 = mTextWidth1 * (BUTTON_COLUMN_NUM - 1) + mTrendButtonMagins;
        mLayoutParams1 = new LinearLayout.LayoutParams(mTextWidth1,mTrendButtonHeigth, 0);
        mLayoutParams2 = new LinearLayout.LayoutParams(mTextWidth1,mTrendButtonHeigth, 0);
        // Only the middle button carries both gaps, so the outer buttons need no margins.
        mLayoutParams2.setMargins(mTrendButtonMagins, 0, mTrendButtonMagins, 0);

        initButtonDrawableContext();
        initButtonShallowDrawableContext();
        initButtonShallowTextColorContext();

        mAnimation1 = AnimationUtils.loadAnimation(mContext,R.anim.keyboard_yahoo_search_view_animation1);
        mAnimation2 = AnimationUtils.loadAnimation(mContext,R.anim.keyboard_yahoo_search_view_animation2);
        mAnimation3 = AnimationUtils.loadAnimation(mContext,R.anim.keyboard_yahoo_search_view_animation3);
    }

    /**
     * reset data
     */
    private void resetData(){

        // inLongButtonContext must run before inButtonNameIndex, because the offsets depend on
        // judgeLongButton, which reads mLongButtonIndexContext.
        inDeepColorContext();
        inLongButtonContext();
        inButtonNameIndex();

        mButtonShallowDrawableNum = randomInt(SHALLOW_INDEX_NUM);
        // randomInt(4) returns 0 to 3, which limits the choice to the four upper rows.
        mButtonShallowDrawableLine = randomInt(BUTTON_LINE_NUM - 1);//choose random line for show shallow color button
        mLongButtonNum = randomInt(BUTTON_LONG_NUM);
        mDeppTextColor = mContext.getResources().getColor(R.color.yahoo_search_button_text_white);
        // Turns the colour resource id picked from the parallel list into an actual colour value.
        mShallowTextColor = mContext.getResources().getColor(mButtonShallowTextColorContext.get(mButtonShallowDrawableNum));
        mButtonShallowResource = mButtonShallowDrawableContext.get(mButtonShallowDrawableNum);
        mButtonOnclickResource = R.drawable.keyboard_btn_yahoo_search_suggest_gray_onclick;
        mDefaultTextColor = mContext.getResources().getColor(R.color.yahoo_search_button_text_black);

    }

    @Override
    public int getCount() {
        // Five rows whenever any suggestion exists; an empty list yields no rows at all.
        return mList.size() > 0 ? mButtonNameIndexContext.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes mList by the row position itself, not by that row's start offset.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        ViewHolder holder;

        // Inflates the row only when no recycled view is given, and caches its three TextViews in
        // the tag so later binds skip findViewById.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.keyboard_yahoo_searchview_suggest_item, null);
            holder = new ViewHolder();
            holder.textView1 = (TextView) view.findViewById(R.id.textview1);
            holder.textView2 = (TextView) view.findViewById(R.id.textview2);
            holder.textView3 = (TextView) view.findViewById(R.id.textview3);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // clear the padding a recycled change button may still carry
        holder.textView3.setPadding(0, 0, 0, 0);
        // The last row (position 4) is the bottom row with the refresh button.
        if(position == mButtonNameIndexContext.size() - 1){
            // the item is bottom & changing button
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.keyboard_ic_refresh);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // to its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Reuses permutation entries [2] and [3] for the two suggestions on the bottom row.
            holder.textView1.setBackgroundResource(mButtonDeppDrawableContent
                    .get(mButtonDeppDrawableIndexContext[mButtonDeppDrawableIndexContext.length - 2]));
            holder.textView2.setBackgroundResource(mButtonDeppDrawableContent
                    .get(mButtonDeppDrawableIndexContext[mButtonDeppDrawableIndexContext.length - 1]));
            holder.textView3.setBackgroundResource(R.drawable.keyboard_btn_yahoo_search_suggest_deppcyan_onclick);
            // The bottom row shows the suggestions at its start offset and the next index.
            holder.textView1.setText(mList.get(mButtonNameIndexContext.get(position)));
            holder.textView2.setText(mList.get(mButtonNameIndexContext.get(position)+1));
            holder.textView3.setText(R.string.huiteng_yahoo_search_change);
            holder.textView3.setCompoundDrawables(drawable, null, null, null);
            holder.textView3.setGravity(Gravity.CENTER_VERTICAL);
            holder.textView3.setPadding(mContext.getResources().getDimensionPixelSize(
                    R.dimen.yahoo_search_text_padding), 0, 0, 0);
            holder.textView1.setTextColor(mDeppTextColor);
            holder.textView2.setTextColor(mDeppTextColor);

            holder.textView3.setVisibility(View.VISIBLE);
            holder.textView1.setOnClickListener(this);
            holder.textView2.setOnClickListener(this);
            // Replaces whatever listener this view had; upper rows set textView3 back to the
            // adapter when they show three buttons.
            holder.textView3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // shuffle the suggestions and rebuild the layout
                    Collections.shuffle(mList);
                    // resetData must run before notifyDataSetChanged so the redraw uses the new
                    // long rows, offsets and colours.
                    resetData();
                    notifyDataSetChanged();

                }
            });

            // Same widths as a three-button row: w1, then w1 with both gaps, then w1.
            holder.textView1.setLayoutParams(mLayoutParams1);
            holder.textView3.setLayoutParams(mLayoutParams1);
            holder.textView2.setLayoutParams(mLayoutParams2);
        } else {
            // the item is not bottom item

            LinearLayout.LayoutParams mLayoutParams3 = new LinearLayout.LayoutParams(mTextWidth2,mTrendButtonHeigth, 0);

            // Holds a drawable resource id, taken from the deep list through this row's
            // permutation entry.
            int deepButtonarrayIndex = mButtonDeppDrawableContent.get(
                    mButtonDeppDrawableIndexContext[position]);//  which deep-color button will choose
            // On the shallow row, a deep and a shallow button always appear together; three-button
            // rows also have one gray button.
            if(position == mButtonShallowDrawableLine){//where should the shallow color button be set
                if(judgeLongButton(position)){
                    holder.textView3.setVisibility(View.GONE);
                    // A coin flip decides which of the two buttons is deep; the other becomes
                    // shallow.
                    int count = randomInt(2);
                    if(count == 0){//deep button on the first item, shallow on the second
                        holder.textView1.setBackgroundResource(deepButtonarrayIndex);
                        holder.textView1.setTextColor(mDeppTextColor);
                        holder.textView2.setBackgroundResource(mButtonShallowResource);
                        holder.textView2.setTextColor(mShallowTextColor);
                    } else {// deep button on the second item, shallow on the first
                        holder.textView2.setBackgroundResource(deepButtonarrayIndex);
                        holder.textView2.setTextColor(mDeppTextColor);
                        holder.textView1.setBackgroundResource(mButtonShallowResource);
                        holder.textView1.setTextColor(mShallowTextColor);
                    }

                    // Whichever side is wide, its gap faces the narrow button, so the row keeps
                    // the full width of 3 × w1 + 2 × margin.
                    if((mLongButtonNum + position) % 2 == 0){
                        mLayoutParams3.setMargins(0, 0, mTrendButtonMagins, 0);
                        holder.textView1.setLayoutParams(mLayoutParams3);
                        holder.textView2.setLayoutParams(mLayoutParams1);
                    } else {
                        mLayoutParams3.setMargins(mTrendButtonMagins, 0, 0, 0);
                        holder.textView1.setLayoutParams(mLayoutParams1);
                        holder.textView2.setLayoutParams(mLayoutParams3);
                    }
                } else {//three buttons
                    holder.textView3.setVisibility(View.VISIBLE);
                    // Picks the deep column, then a coin flip picks which remaining column is
                    // shallow; the last one is gray. These draws are repeated on every bind, so
                    // redrawing a row can move its colours without a reset.
                    int buttonShallowIndex = randomInt(BUTTON_COLUMN_NUM);

                    if(buttonShallowIndex == 0){
                        holder.textView1.setBackgroundResource(deepButtonarrayIndex);
                        holder.textView1.setTextColor(mDeppTextColor);
                        if(randomInt(2) == 0){
                            holder.textView2.setBackgroundResource(mButtonShallowResource);
                            holder.textView2.setTextColor(mShallowTextColor);
                            holder.textView3.setBackgroundResource(mButtonOnclickResource);
                            holder.textView3.setTextColor(mDefaultTextColor);
                        }else {
                            holder.textView3.setBackgroundResource(mButtonShallowResource);
                            holder.textView3.setTextColor(mShallowTextColor);
                            holder.textView2.setBackgroundResource(mButtonOnclickResource);
                            holder.textView2.setTextColor(mDefaultTextColor);
                        }
                    } else if(buttonShallowIndex == 1){
                        holder.textView2.setBackgroundResource(deepButtonarrayIndex);
                        holder.textView2.setTextColor(mDeppTextColor);
                        if(randomInt(2) == 0){
                            holder.textView1.setBackgroundResource(mButtonShallowResource);
                            holder.textView1.setTextColor(mShallowTextColor);
                            holder.textView3.setBackgroundResource(mButtonOnclickResource);
                            holder.textView3.setTextColor(mDefaultTextColor);
                        }else {
                            holder.textView3.setBackgroundResource(mButtonShallowResource);
                            holder.textView3.setTextColor(mShallowTextColor);
                            holder.textView1.setBackgroundResource(mButtonOnclickResource);
                            holder.textView1.setTextColor(mDefaultTextColor);
                        }
                    } else {
                        holder.textView3.setBackgroundResource(deepButtonarrayIndex);
                        holder.textView3.setTextColor(mDeppTextColor);
                        if(randomInt(2) == 0){
                            holder.textView1.setBackgroundResource(mButtonShallowResource);
                            holder.textView1.setTextColor(mShallowTextColor);
                            holder.textView2.setBackgroundResource(mButtonOnclickResource);
                            holder.textView2.setTextColor(mDefaultTextColor);
                        }else {
                            holder.textView2.setBackgroundResource(mButtonShallowResource);
                            holder.textView2.setTextColor(mShallowTextColor);
                            holder.textView1.setBackgroundResource(mButtonOnclickResource);
                            holder.textView1.setTextColor(mDefaultTextColor);
                        }
                    }

                    holder.textView1.setLayoutParams(mLayoutParams1);
                    holder.textView2.setLayoutParams(mLayoutParams2);
                    holder.textView3.setLayoutParams(mLayoutParams1);
                }

            } else {
                // Ordinary long row: one deep button and one gray button, with the same side rule
                // as the shallow row.
                if(judgeLongButton(position)){
                    holder.textView3.setVisibility(View.GONE);
                    int count = randomInt(2);
                    if(count == 0){//deep button on the first item
                        holder.textView1.setBackgroundResource(deepButtonarrayIndex);
                        holder.textView1.setTextColor(mDeppTextColor);
                        holder.textView2.setBackgroundResource(mButtonOnclickResource);
                        holder.textView2.setTextColor(mDefaultTextColor);
                    } else {// deep button on the second item
                        holder.textView2.setBackgroundResource(deepButtonarrayIndex);
                        holder.textView2.setTextColor(mDeppTextColor);
                        holder.textView1.setBackgroundResource(mButtonOnclickResource);
                        holder.textView1.setTextColor(mDefaultTextColor);
                    }

                    if((mLongButtonNum + position) % 2 == 0){
                        mLayoutParams3.setMargins(0, 0, mTrendButtonMagins, 0);
                        holder.textView1.setLayoutParams(mLayoutParams3);
                        holder.textView2.setLayoutParams(mLayoutParams1);
                    } else {
                        mLayoutParams3.setMargins(mTrendButtonMagins, 0, 0, 0);
                        holder.textView1.setLayoutParams(mLayoutParams1);
                        holder.textView2.setLayoutParams(mLayoutParams3);
                    }

                } else {//three buttons
                    // Must be made visible again, because a recycled view may have hidden it in a
                    // two-button row.
                    holder.textView3.setVisibility(View.VISIBLE);
                    // Only the deep column is random here; the other two always get the gray
                    // drawable and the default text colour.
                    int buttonShallowIndex = randomInt(BUTTON_COLUMN_NUM);

                    if(buttonShallowIndex == 0){//choose textview1's background
                        holder.textView1.setBackgroundResource(deepButtonarrayIndex);
                        holder.textView1.setTextColor(mDeppTextColor);
                        holder.textView3.setBackgroundResource(mButtonOnclickResource);
                        holder.textView3.setTextColor(mDefaultTextColor);
                        holder.textView2.setBackgroundResource(mButtonOnclickResource);
                        holder.textView2.setTextColor(mDefaultTextColor);
                    } else if(buttonShallowIndex == 1){//choose textview2's background
                        holder.textView2.setBackgroundResource(deepButtonarrayIndex);
                        holder.textView2.setTextColor(mDeppTextColor);
                        holder.textView3.setBackgroundResource(mButtonOnclickResource);
                        holder.textView3.setTextColor(mDefaultTextColor);
                        holder.textView1.setBackgroundResource(mButtonOnclickResource);
                        holder.textView1.setTextColor(mDefaultTextColor);
                    } else { //choose textview3's background
                        holder.textView3.setBackgroundResource(deepButtonarrayIndex);
                        holder.textView3.setTextColor(mDeppTextColor);
                        holder.textView2.setBackgroundResource(mButtonOnclickResource);
                        holder.textView2.setTextColor(mDefaultTextColor);
                        holder.textView1.setBackgroundResource(mButtonOnclickResource);
                        holder.textView1.setTextColor(mDefaultTextColor);
                    }

                    holder.textView1.setLayoutParams(mLayoutParams1);
                    holder.textView2.setLayoutParams(mLayoutParams2);
                    holder.textView3.setLayoutParams(mLayoutParams1);

                }
            }

            // Text is filled from the row's start offset: three consecutive suggestions, or two
            // when textView3 is hidden.
            if(!judgeLongButton(position)){
                holder.textView1.setText(mList.get(mButtonNameIndexContext.get(position)));
                holder.textView2.setText(mList.get(mButtonNameIndexContext.get(position)+1));
                holder.textView3.setText(mList.get(mButtonNameIndexContext.get(position)+2));
                holder.textView1.setOnClickListener(this);
                holder.textView2.setOnClickListener(this);
                holder.textView3.setOnClickListener(this);
            } else {//only two buttons
                holder.textView1.setText(mList.get(mButtonNameIndexContext.get(position)));
                holder.textView2.setText(mList.get(mButtonNameIndexContext.get(position)+1));
                holder.textView1.setOnClickListener(this);
                holder.textView2.setOnClickListener(this);
            }
        }
        return view;
    }

    /**
     * judge whether the given line holds a longer button
     * @param index
     * @return
     */
    private boolean judgeLongButton(int index){
        // Linear scan over the two or three chosen long rows.
        for(int i = 0; i < mLongButtonIndexContext.length; i++){
            if(index == mLongButtonIndexContext[i]){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The cast holds because the adapter registers itself only on TextViews.
        TextView view = (TextView)v;
        String str = view.getText().toString();
        // Passes the visible button text as the search term.
        mSearchListener.cleckSearchButton(str);
    }

    /**
     * Caches the three buttons of one row layout, stored in the row's tag.
     */
    class ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
    }

    /**
     *Click on the Interface of the button
     */
    interface YahooSearchListener{
        /**
         *Called when a suggestion button is clicked, with the button's text.
         *@param view
         */
        void cleckSearchButton(String view);
    }

    //get a random int
    private int randomInt(int num){
        // Returns 0 to num - 1; num must be positive.
        return mRandom.nextInt(num);
    }

    /**
     * Import button's drawable, dark color
     */
    private void initButtonDrawableContext(){
        mButtonDeppDrawableContent.add(R.drawable.keyboard_btn_yahoo_search_suggest_blue_onclick);
        mButtonDeppDrawableContent.add(R.drawable.keyboard_btn_yahoo_search_suggest_cyan_onclick);
        mButtonDeppDrawableContent.add(R.drawable.keyboard_btn_yahoo_search_suggest_green_onclick);
        mButtonDeppDrawableContent.add(R.drawable.keyboard_btn_yahoo_search_suggest_red_onclick);
    }

    /**
     * Import button's drawable, shallow color
     */
    private void initButtonShallowDrawableContext(){
        mButtonShallowDrawableContext.add(R.drawable.keyboard_btn_yahoo_search_suggest_shallow_blue_onclick);
        mButtonShallowDrawableContext.add(R.drawable.keyboard_btn_yahoo_search_suggest_shallow_green_onclick);
        mButtonShallowDrawableContext.add(R.drawable.keyboard_btn_yahoo_search_suggest_shallow_red_onclick);
    }

    /**
     * Import button's text color, shallow color
     */
    private void initButtonShallowTextColorContext(){
        mButtonShallowTextColorContext.add(R.color.yahoo_search_button_text_blue);
        mButtonShallowTextColorContext.add(R.color.yahoo_search_button_text_green);
        mButtonShallowTextColorContext.add(R.color.yahoo_search_button_text_red);
    }

    /**
     * Import button's deep color resource about every line
     */
    private void inDeepColorContext(){
        // Swapping entries keeps the array a permutation of 0..3. j is at most 2, so for example i
        // = 3 and j = 0 turn {1,2,3,0} into {0,2,3,1}.
        mButtonDeppDrawableIndexContext = new int[]{1,2,3,0};
        for(int i= 3; i >= 1; i--){
            int j = randomInt(mButtonDeppDrawableIndexContext.length - 1);
            int temp = mButtonDeppDrawableIndexContext[i];
            mButtonDeppDrawableIndexContext[i] = mButtonDeppDrawableIndexContext[j];
            mButtonDeppDrawableIndexContext[j] = temp;
        }
    }

    /**
     * Import which lines hold a longer button
     */
    private void inLongButtonContext(){
        //how many lines will be long
        int num = randomInt(BUTTON_LONG_NUM) + 2;
        mLongButtonIndexContext = new int[num];
        int[] longIndexs = new int[]{1,2,3,0};
        for(int i = 0; i < num; i++){
            // Picks from the 4 - i entries not yet used, then swaps the pick to the tail so it
            // can't be picked again. For example, i = 0 and j = 1 pick row 2 and leave {1,0,3,2};
            // the next pick comes only from {1,0,3}.
            int j = randomInt(longIndexs.length - i);
            mLongButtonIndexContext[i] = longIndexs[j];
            // Exchange 
            int temp = longIndexs[3 - i];
            longIndexs[3 - i] = longIndexs[j];
            longIndexs[j] = temp;
        }
    }

    /**
     * Import button's text name index resource,line
     */
    private void inButtonNameIndex(){
        // Cleared first because resetData rebuilds the offsets on every refresh.
        mButtonNameIndexContext.clear();

        int num = 0;
        mButtonNameIndexContext.add(num);
        // Each of rows 0 to 3 sets the start of the next row. With long rows {1,3} the offsets are
        // 0, 3, 5, 8, 10, so the bottom row reads indices 10 and 11.
        for(int i = 0; i < (BUTTON_LINE_NUM - 1); i++){
            num = num + BUTTON_COLUMN_NUM;
            if(judgeLongButton(i)){
                num = num - 1;
            }
            mButtonNameIndexContext.add(num);
        }
    }
}
