/*
 * Lays out skin tiles at a fixed pixel width worked out from the screen width and the mode: three
 * per row in mode 1, two per row otherwise. Position 0 is treated apart from the rest, with no
 * choice or notice marker, and taps on it are ignored. Taps on later tiles either pass the skin to
 * ExchangeActivity.selectSkin with its index shifted down by one (mode 1) or open an explanation
 * dialog with the skin's instro text (any other mode). updateSkins replaces the list and the mode,
 * works out the width again, and rebinds every tile.
 */
package com.pelvolix.king.home.answer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cgwz.ClickGuard;
import cgwz.DensityUtils;
import cgwz.DialogHelper;
import cgwz.ImageLoader;
import cgwz.ScreenUtil;

import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.ExchangeActivity;
import com.pelvolix.king.home.answer.entity.ExchangeEntry;

import java.util.List;

/**
 * 更多皮肤adapter
 */
public class ExchangeMoreSkinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ExchangeEntry.DataBean.SkinLiBean> skins;
    /**
     * 1 selects three-per-row tiles, choice markers and selection on tap; any other value selects
     * two per row, notice markers and the dialog on tap.
     */
    private int mode;

    /**
     * Pixel width written into each tile's layout params on bind; it is worked out only in the
     * constructor and in updateSkins.
     */
    private int itemWidth;

    public ExchangeMoreSkinAdapter(Context context, List<ExchangeEntry.DataBean.SkinLiBean> skins, int mode) {
        super();
        this.context = context;
        this.skins = skins;
        this.mode = mode;

        // If dp2px returned 102 for 34dp on a 1080-pixel screen, each tile would get (1080 - 102)
        // / 3 = 326 pixels; the 74dp case would give (1080 - 222) / 2 = 429.
        if(mode == 1){
            itemWidth = (ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 34f))/3;
        }else{
            itemWidth = (ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 74f))/2;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    /**
     * The view type i is ignored, so every tile uses the same layout.
     */
    public ViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_exchange_no_full, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * A null list is accepted and gives zero tiles through getItemCount.
     */
    public void updateSkins(List<ExchangeEntry.DataBean.SkinLiBean> skins, int mode){
        this.skins = skins;
        this.mode = mode;

        if(mode == 1){
            itemWidth = (ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 34f))/3;
        }else{
            itemWidth = (ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 74f))/2;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return skins==null?0:skins.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ExchangeEntry.DataBean.SkinLiBean skin = skins.get(position);
        // A null entry returns before any view is touched, leaving the holder as it was last
        // bound.
        if(skin == null){
            return;
        }

        ViewHolder itemViewHolder = (ViewHolder) viewHolder;
        // Changes the existing LayoutParams object in place; the inflate call with the parent
        // gives the row those params.
        itemViewHolder.itemView.getLayoutParams().width = itemWidth;

        itemViewHolder.nameTv.setText(skin.getName());
        // With no icon, the tile shows the add drawable and hides its background layer; otherwise
        // it loads the icon with def_bg as the placeholder.
        if(TextUtils.isEmpty(skin.getIcon())){
            itemViewHolder.skinIv.setImageResource(R.drawable.more_skin_add);
            itemViewHolder.bgLayout.setVisibility(View.GONE);
        }else{
            ImageLoader.load(itemViewHolder.skinIv, skin.getIcon(), R.drawable.def_bg);
            itemViewHolder.bgLayout.setVisibility(View.VISIBLE);
        }

        // The listener captures the position at bind time, which onSkinClick uses both to skip the
        // first tile and to work out the index.
        itemViewHolder.itemView.setOnClickListener(view -> onSkinClick(position, skin, view));

        // The choice marker needs all three: not the first tile, a non-empty icon, and mode 1.
        if (position > 0 && !TextUtils.isEmpty(skin.getIcon()) && mode==1) {
            itemViewHolder.choiceIv.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.choiceIv.setVisibility(View.GONE);
        }
        // In mode 2, every tile after the first gets the notice marker, whether or not it has an
        // icon.
        if (position > 0 && mode==2) {
            itemViewHolder.noticeIv.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.noticeIv.setVisibility(View.GONE);
        }
        // The like marker follows is_favor in every mode.
        if (skin.isIs_favor()) {
            itemViewHolder.likeIv.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.likeIv.setVisibility(View.GONE);
        }

    }

    private void onSkinClick(int position, ExchangeEntry.DataBean.SkinLiBean skin, View view){
        if(position == 0){
            return;
        }

        // The tap is dropped when ClickGuard.isFastClick reports a fast click for this view's id.
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }

        // The context must be an ExchangeActivity here; the index passed is position - 1, so
        // tapping the tile at position 3 passes 2.
        if (mode == 1) {
            ((ExchangeActivity) context).selectSkin(context, skin.isIs_add(), position - 1, skin.getToast());
        } else {
            // In any mode other than 1, the dialog has a fixed title and the skin's instro text as
            // its body.
            DialogHelper.showTipDialog(context, "点券兑换说明", skin.getInstro());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private View bgLayout;
        private ImageView skinIv;
        private ImageView choiceIv;
        private ImageView noticeIv;
        private ImageView likeIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_exchange_no_full_skin_name);
            bgLayout = itemView.findViewById(R.id.item_exchange_no_full_skin_lay_bg);
            skinIv = itemView.findViewById(R.id.item_exchange_no_full_skin_img);
            choiceIv = itemView.findViewById(R.id.item_exchange_no_full_skin_choice_iv);
            noticeIv = itemView.findViewById(R.id.item_exchange_no_full_skin_notice);
            likeIv = itemView.findViewById(R.id.img_item_like_skin);
        }
    }

}
