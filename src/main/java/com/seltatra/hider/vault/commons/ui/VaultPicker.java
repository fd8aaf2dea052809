/*
 * Shows a bottom sheet that lists each vault UI the navigator offers and marks the one currently
 * selected; tapping a row makes that entry the selected UI. showPicker finds the current entry by
 * comparing UI names, builds the sheet, and gives the adapter a lambda. Row clicks flow from the
 * adapter through ItemClickListener into onItemPicked, which closes the sheet, selects the UI and
 * then notifies the caller. The adapter and the lambda index the same list instance, so positions
 * stay aligned as long as that list is not changed while the sheet is open.
 */
package com.seltatra.hider.vault.commons.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatra.commons.utils.TagUtils;
import com.seltatra.hider.vault.commons.VaultEntryProvider;
import com.seltatra.hider.vault.commons.VaultUiManager;
import com.seltatra.hider.vault.commons.VaultUi;

import java.util.List;

public class VaultPicker {

    private static final String TAG = TagUtils.makeTag(VaultPicker.class.getSimpleName());

    public interface PickCallback {

        void onPicked();
    }

    private static void showPicker(Context context, VaultEntryProvider moduleUI, final PickCallback pickCallback) {
        VaultUiManager navigatorUI = moduleUI.getNavigator();
        final List<VaultUi> vaultUIs = navigatorUI.getVaultUis();
        Log.d(TAG, "vaultUIs:" + vaultUIs.size());
        // Entries are matched by name, not by identity. With no match, row 0 is marked. Because
        // the loop does not stop early, the last match wins: for names [a, b, b] with current b,
        // currentIndex ends as 2.
        String current = navigatorUI.getSelectedUi(context).getUiInfo().getName();
        int currentIndex = 0;
        for (int i = 0; i < vaultUIs.size(); i++) {
            if (current.equals(vaultUIs.get(i).getUiInfo().getName())) {
                currentIndex = i;
            }
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(Resources2.Layouts.dialog_vault_picker);
        //标题
        TextView title = dialog.findViewById(Resources2.Ids.title);
        title.setText(Resources2.Strings.vault_picker_title);
        RecyclerView recyclerView = dialog.findViewById(Resources2.Ids.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The lambda captures the list and the navigator, so a position from the adapter maps back
        // to the same entry shown in that row.
        VaultAdapter adapter = new VaultAdapter(context, vaultUIs, currentIndex, (position) -> onItemPicked(context, navigatorUI, dialog, pickCallback, vaultUIs, position));
        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    private static void onItemPicked(Context context, VaultUiManager navigator, BottomSheetDialog dialog, PickCallback pickCallback, List<VaultUi> vaultInfos, int which) {
        // The sheet closes and the pick is selected whether or not a callback was passed.
        dialog.dismiss();
        // which must be a valid index into the list given to the adapter; rows are built from that
        // same list, so their positions always are.
        VaultUi vaultUI= vaultInfos.get(which);
        navigator.selectUi(context, vaultUI);
        if(pickCallback!=null){
            pickCallback.onPicked();
        }
    }

    /**
     * The selection mark is fixed when the adapter is constructed, so it does not move when a row
     * is tapped; the tap closes the sheet instead.
     */
    private final static class VaultAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        private List<VaultUi> items;
        private int selectedIndex;
        private ItemClickListener listener;

        public VaultAdapter(Context context, List<VaultUi> data, int select, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.items = data;
            this.selectedIndex = select;
            this.listener = listener;
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = inflater.inflate(Resources2.Layouts.item_vault_picker, parent, false);
            return new ItemViewHolder(root);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final VaultUi vaultUI = items.get(position);
            View root = holder.itemView;
            TextView titleView = root.findViewById(Resources2.Ids.title);
            titleView.setText(vaultUI.getUiInfo().getTitleRes());
            ImageView selectView= root.findViewById(Resources2.Ids.selected_icon);
            // Visibility is set in both branches because a recycled row may still carry the icon
            // from an earlier binding.
            selectView.setVisibility(selectedIndex==position ? View.VISIBLE : View.GONE);
            // The lambda captures the bound position; the list does not change while the sheet is
            // shown, so that position stays valid.
            root.setOnClickListener(view -> onItemClicked(position, view));
        }

        private void onItemClicked(int position, View view) {
            listener.onClick(position);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }
    }

    private final static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    interface ItemClickListener {

        void onClick(int position);
    }

}
