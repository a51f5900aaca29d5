// Stand-in for vejei's CarouselView library (io.github.vejei.carouselview, not served by the
// registries here): an adapter whose pages are RecyclerView view holders, so it plugs straight
// into CarouselView.
package io.github.vejei.carouselview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CarouselAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public abstract VH onCreatePageViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindPageViewHolder(VH holder, int position);

    public abstract int getPageCount();

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreatePageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindPageViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return getPageCount();
    }
}
