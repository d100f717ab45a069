/*
 * Shows rare box prizes as rows with an icon, an optional probability line and a name. In choice
 * mode a tap toggles the prize's selectStatus and its id in the hosting RareBoxActivity's
 * selectedIds, up to three ids. Outside choice mode, a tap on a prize with a label opens a tip
 * dialog, and selected prizes show a like marker. Every row gets the same listener in both modes,
 * and toggleSelection checks choiceMode when the tap happens.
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

import cgwz.DialogHelper;
import cgwz.ImageLoader;
import cgwz.ToastUtils;

import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.RareBoxActivity;
import com.pelvolix.king.home.answer.entity.RareBoxEntity;

import java.util.ArrayList;

/**
 * 稀有箱adapter
 */
public class RareBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, to show dialogs and toasts, and in choice mode to be cast to
     * RareBoxActivity for its selectedIds.
     */
    private Context context;
    private ArrayList<RareBoxEntity.RareBoxData.RareBoxItem> items = new ArrayList<>();
    /**
     * Read both while binding, to pick which icons show, and while handling a tap, to pick between
     * selecting and showing the dialog.
     */
    private boolean choiceMode = false;

    public RareBoxAdapter(Context context, ArrayList<RareBoxEntity.RareBoxData.RareBoxItem> items,
                          boolean choiceMode) {
        super();
        this.context = context;
        this.items = items;
        this.choiceMode = choiceMode;
    }

    /**
     * A null argument keeps the current list, but the full rebind still runs.
     */
    public void setItems(ArrayList<RareBoxEntity.RareBoxData.RareBoxItem> items) {
        if(items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * The mode changes even when items is null, and the rebind then redraws every row in that
     * mode.
     */
    public void setItemsAndMode(ArrayList<RareBoxEntity.RareBoxData.RareBoxItem> items, boolean choiceMode) {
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
        // The cast holds because onCreateViewHolder only creates RareBoxHolder.
        RareBoxHolder boxHolder = (RareBoxAdapter.RareBoxHolder) holder;
        RareBoxEntity.RareBoxData.RareBoxItem item = items.get(position);

        // An empty or null icon sets def_bg directly, so a recycled row does not keep the previous
        // prize's image.
        if (!TextUtils.isEmpty(item.getIcon())) {
            ImageLoader.load(boxHolder.imgView, item.getIcon(), R.drawable.def_bg);
        } else {
            boxHolder.imgView.setImageResource(R.drawable.def_bg);
        }

        if (!TextUtils.isEmpty(item.getProbability())) {
            boxHolder.probabilityTv.setVisibility(View.VISIBLE);
            // For example, a probability of "0.5" is shown as "0.5%概率"; an empty value hides the
            // line.
            boxHolder.probabilityTv.setText(item.getProbability() + "%概率");
        } else {
            boxHolder.probabilityTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getName())) {
            boxHolder.nameTv.setText(item.getName());
        } else {
            // Cleared to an empty string so a recycled row does not show the previous name.
            boxHolder.nameTv.setText("");
        }

        // Choice mode hides the like marker and shows the check icon, filled only when
        // selectStatus is 1.
        if (choiceMode) {
            boxHolder.likeSkinIv.setVisibility(View.GONE);
            boxHolder.choiceIv.setVisibility(View.VISIBLE);
            if (item.getSelectStatus() == 1) {
                boxHolder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_selected);
            } else {
                boxHolder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_default);
            }
        } else {
            // Outside choice mode the check icon is hidden, and selectStatus 1 shows the like
            // marker instead.
            boxHolder.choiceIv.setVisibility(View.GONE);
            boxHolder.itemView.setOnClickListener(null);
            if(item.getSelectStatus() == 1) {
                boxHolder.likeSkinIv.setVisibility(View.VISIBLE);
            } else{
                boxHolder.likeSkinIv.setVisibility(View.GONE);
            }
        }
        // The listener is set in both modes, and the handler branches on choiceMode when tapped.
        boxHolder.itemView.setOnClickListener(view -> toggleSelection(item, boxHolder, view));
    }

    private void toggleSelection(RareBoxEntity.RareBoxData.RareBoxItem item, RareBoxHolder holder, View view) {
        if (choiceMode) {
            // Deselecting clears the flag, swaps the icon in place, and removes the id from the
            // activity's list.
            if (item.getSelectStatus() == 1) {
                item.setSelectStatus(0);
                holder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_default);
                ((RareBoxActivity) context).selectedIds.remove(item.getId());
            } else {
                // The limit is reached at exactly three ids: with three chosen, a fourth tap only
                // shows the toast and the prize stays unselected.
                if (((RareBoxActivity) context).selectedIds.size() == 3) {
                    ToastUtils.show(context, "只可以选择3个奖品");
                    return;
                }
                // The flag, the icon and the activity list are updated together, with no notify
                // call.
                item.setSelectStatus(1);
                holder.choiceIv.setImageResource(R.drawable.blind_item_choice_btn_selected);
                ((RareBoxActivity) context).selectedIds.add(item.getId());
            }
        } else {
            // Prizes with an empty label do nothing on tap; otherwise the description and then the
            // label are passed to the dialog, in the same order that ExchangeMoreSkinAdapter
            // passes its fixed title and instro text.
            if (!TextUtils.isEmpty(item.getLabel())) {
                DialogHelper.showTipDialog(context, item.getDescription(), item.getLabel());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rare_box, viewGroup, false);
        return new RareBoxAdapter.RareBoxHolder(view);
    }

    /**
     * Looks up the five child views once per holder so that binding reuses them.
     */
    public final class RareBoxHolder extends RecyclerView.ViewHolder {
        private ImageView imgView;
        private TextView probabilityTv;
        private ImageView choiceIv;
        private TextView nameTv;
        private ImageView likeSkinIv;
        public RareBoxHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.item_rare_box_img);
            probabilityTv = itemView.findViewById(R.id.item_rare_box_probability_tv);
            choiceIv = itemView.findViewById(R.id.item_rare_box_choice_iv);
            nameTv = itemView.findViewById(R.id.item_rare_box_name);
            likeSkinIv = itemView.findViewById(R.id.item_rare_box_choice_like_skin);
        }
    }
}
