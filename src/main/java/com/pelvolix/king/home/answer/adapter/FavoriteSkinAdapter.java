/*
 * Shows candidate skins with an icon, a name and a check icon, and allows one selection at a time.
 * The adapter keeps the selection itself, in the public selectedIds list and in each item's rank
 * field, where 1 means chosen. The first three positions get an 8dp top margin and later ones
 * 14dp. isPremiumSkin changes only the wording of the limit toast.
 */
package com.pelvolix.king.home.answer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cgwz.DensityUtils;
import cgwz.ImageLoader;
import cgwz.ToastUtils;

import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.entity.BlindBoxEntity;

import java.util.ArrayList;

/**
 * 心仪皮肤adapter
 */
public class FavoriteSkinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<BlindBoxEntity.BlindBoxData.BlindBoxItem> items = new ArrayList<>();
    /**
     * Affects nothing but which limit message the toast shows.
     */
    private boolean isPremiumSkin = false;

    public FavoriteSkinAdapter(Context context, ArrayList<BlindBoxEntity.BlindBoxData.BlindBoxItem> items,
                               boolean isPremiumSkin) {
        super();
        this.context = context;
        this.items = items;
        this.isPremiumSkin = isPremiumSkin;
    }

    /**
     * Unlike the box adapters, this stores null as given, which getItemCount then treats as an
     * empty list.
     */
    public void setItems(ArrayList<BlindBoxEntity.BlindBoxData.BlindBoxItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items == null || items.size() == 0) {
            return;
        }
        FavoriteSkinHolder skinHolder = (FavoriteSkinAdapter.FavoriteSkinHolder) holder;
        // This cast needs the row's outer layout in item_favorite_skin to sit inside a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skinHolder.layout.getLayoutParams();
        // Positions 0, 1 and 2 get 8dp, and position 3 onward gets 14dp.
        if (position < 3) {
            params.topMargin = DensityUtils.dp2px(context, 8f);
        } else {
            params.topMargin = DensityUtils.dp2px(context, 14f);
        }
        BlindBoxEntity.BlindBoxData.BlindBoxItem item = items.get(position);

        if (!TextUtils.isEmpty(item.getIcon())) {
            ImageLoader.load(skinHolder.imageView, item.getIcon(), R.drawable.def_bg);
        } else {
            skinHolder.imageView.setImageResource(R.drawable.def_bg);
        }

        if (!TextUtils.isEmpty(item.getName())) {
            skinHolder.nameTv.setText(item.getName());
        } else {
            skinHolder.nameTv.setText("");
        }

        // Here rank works as the selected flag: 1 shows the selected icon and any other value the
        // default one.
        if (item.getRank() == 1) {
            skinHolder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_selected);
        } else {
            skinHolder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_default);
        }

        // The listener is set again on every bind, with this bind's item and holder.
        skinHolder.itemView.setOnClickListener(view -> toggleSelection(item, skinHolder, view));
    }

    private void toggleSelection(BlindBoxEntity.BlindBoxData.BlindBoxItem item, FavoriteSkinHolder holder, View view) {
        // Deselecting resets rank to 0, swaps the icon in place, and removes the id from
        // selectedIds.
        if (item.getRank() == 1) {
            item.setRank(0);
            holder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_default);
            selectedIds.remove(item.getId());
        } else {
            // Any id already held blocks a new choice, so with skin A chosen, tapping B only shows
            // the toast until A is tapped again.
            if (selectedIds.size() >= 1) {
                String msg = isPremiumSkin ? "只可以选择1个心仪皮肤" : "只可以选择1个皮肤";
                ToastUtils.show(context, msg);
                return;
            }
            // Selecting sets rank, the icon and the list together, so they stay in step without a
            // notify call.
            item.setRank(1);
            holder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_selected);
            selectedIds.add(item.getId());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_favorite_skin, viewGroup, false);
        return new FavoriteSkinAdapter.FavoriteSkinHolder(view);
    }

    /**
     * Starts empty and is changed only by taps; setItems leaves it as it is, and callers read it
     * to get the chosen ids.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Looks up the four child views once, including the layout whose top margin the bind step
     * changes.
     */
    public final class FavoriteSkinHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private ImageView imageView;
        private ImageView choiceIv;
        private TextView nameTv;

        public FavoriteSkinHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_favorite_skin_lay);
            imageView = itemView.findViewById(R.id.item_favorite_skin_img);
            choiceIv = itemView.findViewById(R.id.item_favorite_skin_choice_iv);
            nameTv = itemView.findViewById(R.id.item_favorite_skin_name);
        }
    }
}
