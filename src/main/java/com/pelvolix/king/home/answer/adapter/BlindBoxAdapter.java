/*
 * Shows blind box items as rows with an icon, an optional probability line and a name, in one of
 * two modes chosen by choiceMode. In choice mode each row shows a check icon, and a tap toggles
 * the item's selectStatus and its id in the hosting BlindBoxActivity's selectedIds, up to three
 * ids. Outside choice mode, taps do nothing and rows whose selectStatus is 1 show a like marker
 * instead. setItems and setItemsAndMode swap the backing list and rebind every row, while item
 * objects are changed in place on tap.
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

import cgwz.ImageLoader;
import cgwz.ToastUtils;

import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.BlindBoxActivity;
import com.pelvolix.king.home.answer.entity.BlindBoxEntity;

import java.util.ArrayList;

/**
 * 盲选箱adapter
 */
public class BlindBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows and, on a tap in choice mode, cast to BlindBoxActivity to reach its
     * selectedIds.
     */
    private Context context;
    /**
     * The constructor overwrites this with its argument, which may be null; getItemCount then
     * reports zero rows.
     */
    private ArrayList<BlindBoxEntity.BlindBoxData.BlindBoxItem> items = new ArrayList<>();
    private boolean choiceMode = false;

    public BlindBoxAdapter(Context context, ArrayList<BlindBoxEntity.BlindBoxData.BlindBoxItem> items,
                           boolean choiceMode) {
        super();
        this.context = context;
        this.items = items;
        this.choiceMode = choiceMode;
    }

    /**
     * A null argument keeps the current list, but every row is still rebound.
     */
    public void setItems(ArrayList<BlindBoxEntity.BlindBoxData.BlindBoxItem> items) {
        if(items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * The mode is stored before the list check, so the rebind uses the new mode even when items is
     * null.
     */
    public void setItemsAndMode(ArrayList<BlindBoxEntity.BlindBoxData.BlindBoxItem> items, boolean choiceMode) {
        this.choiceMode = choiceMode;
        if (items != null) {
            this.items = items;
        }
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
        // The cast holds because onCreateViewHolder only creates BlindBoxHolder.
        BlindBoxHolder boxHolder = (BlindBoxAdapter.BlindBoxHolder) holder;
        BlindBoxEntity.BlindBoxData.BlindBoxItem item = items.get(position);

        // An empty or null icon sets def_bg directly, so a recycled row never keeps the previous
        // item's picture.
        if (!TextUtils.isEmpty(item.getIcon())) {
            ImageLoader.load(boxHolder.imgView, item.getIcon(), R.drawable.def_bg);
        } else {
            boxHolder.imgView.setImageResource(R.drawable.def_bg);
        }

        if (!TextUtils.isEmpty(item.getProbability())) {
            boxHolder.probabilityTv.setVisibility(View.VISIBLE);
            // The raw string gets "%概率" appended; for example "12.5" is shown as "12.5%概率".
            boxHolder.probabilityTv.setText(item.getProbability() + "%概率");
        } else {
            boxHolder.probabilityTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getName())) {
            boxHolder.nameTv.setText(item.getName());
        } else {
            // Set to an empty string rather than skipped, so a recycled row drops the old name.
            boxHolder.nameTv.setText("");
        }

        if (choiceMode) {
            boxHolder.likeSkinIv.setVisibility(View.GONE);
            boxHolder.choiceIv.setVisibility(View.VISIBLE);
            // Only selectStatus 1 counts as selected; any other value shows the default icon.
            if (item.getSelectStatus() == 1) {
                boxHolder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_selected);
            } else {
                boxHolder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_default);
            }
            // The lambda captures this bind's item and holder, and the next bind of the holder
            // replaces it.
            boxHolder.itemView.setOnClickListener(view -> toggleSelection(item, boxHolder, view));
        } else {
            boxHolder.choiceIv.setVisibility(View.GONE);
            // Clears any listener left from a choice-mode bind of this recycled holder, so taps do
            // nothing here.
            boxHolder.itemView.setOnClickListener(null);
            if (item.getSelectStatus() == 1) {
                boxHolder.likeSkinIv.setVisibility(View.VISIBLE);
            } else {
                boxHolder.likeSkinIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the item's selectStatus and the activity's selectedIds in step. The context must be a
     * BlindBoxActivity or the casts throw.
     */
    private void toggleSelection(BlindBoxEntity.BlindBoxData.BlindBoxItem item, BlindBoxHolder holder, View view) {
        // Deselecting clears the flag, swaps the icon on the spot without a rebind, and removes
        // the id from the activity's list.
        if (item.getSelectStatus() == 1) {
            item.setSelectStatus(0);
            holder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_default);
            ((BlindBoxActivity) context).selectedIds.remove(item.getId());
        } else {
            // Adding is refused once three ids are held, and the item stays unchanged; for
            // example, with A, B and C chosen, tapping D only shows the toast, but deselecting B
            // first lets D be added.
            if (((BlindBoxActivity) context).selectedIds.size() == 3) {
                ToastUtils.show(context, "只可以选择3个心愿");
                return;
            }
            // The item flag, the icon and the activity list are updated together, so the three
            // stay in step without a notify call.
            item.setSelectStatus(1);
            holder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_selected);
            ((BlindBoxActivity) context).selectedIds.add(item.getId());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_blind_box, viewGroup, false);
        return new BlindBoxAdapter.BlindBoxHolder(view);
    }

    /**
     * Looks up the five child views once per holder so that binding does not search the tree
     * again.
     */
    public final class BlindBoxHolder extends RecyclerView.ViewHolder {
        private ImageView imgView;
        private TextView probabilityTv;
        private ImageView choiceIv;
        private TextView nameTv;
        private ImageView likeSkinIv;
        public BlindBoxHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.item_blind_box_img);
            probabilityTv = itemView.findViewById(R.id.item_blind_box_probability_tv);
            choiceIv = itemView.findViewById(R.id.item_blind_box_choice_iv);
            nameTv = itemView.findViewById(R.id.item_blind_box_name);
            likeSkinIv = itemView.findViewById(R.id.item_blind_box_choice_like_skin);
        }
    }
}
