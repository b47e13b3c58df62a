/*
 * Builds a row of numbered buttons, either one per season or, with the label "серия", one per
 * episode of the given season. Episode buttons use the link list chosen by Open.quality. Each
 * button shows its 1-based number plus the label, and its content description holds the 0-based
 * position.
 */
package angry.developer.kinogo;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import body.application.kinogo.R;

import java.util.ArrayList;

public class SeasonAdapter extends RecyclerView.Adapter {
    private String label;
    private int count;

    SeasonAdapter(String label, int season) {
        // The count starts as the number of seasons. For "серия" it is replaced by the size of the
        // list for Open.quality 0 to 3 (first to fourth links), so quality 1 counts secondLinks. A
        // quality outside 0 to 3 returns early, keeping the season count.
        count = Open.seasons.size();
        this.label = label;
        if (label.equals("серия")) {
            ArrayList<String> list;
            if (Open.quality == 0) {
                list = Open.seasons.get(season).firstLinks;
            } else if (Open.quality == 1) {
                list = Open.seasons.get(season).secondLinks;
            } else if (Open.quality == 2) {
                list = Open.seasons.get(season).thirdLinks;
            } else if (Open.quality == 3) {
                list = Open.seasons.get(season).fourthLinks;
            } else {
                return;
            }
            count = list.size();
        }
    }

    class ButtonHolder extends RecyclerView.ViewHolder {
        Button button;

        ButtonHolder(View view) {
            super(view);
            button = (Button)view.findViewById(R.id.button);
        }
    }

    @Override // RecyclerView.Adapter
    public int getItemCount() {
        return count;
    }

    @Override // RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override // RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindButton((ButtonHolder)holder, i);
    }

    @SuppressLint("SetTextI18n")
    public void bindButton(ButtonHolder holder, int position) {
        // Position 0 with label "серия" gives the text "1 серия" and the content description "0".
        holder.button.setText((position + 1) + " " + label);
        holder.button.setContentDescription(position + "");
    }

    public ButtonHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sezon_item, parent, false);
        return new ButtonHolder(v);
    }
}
