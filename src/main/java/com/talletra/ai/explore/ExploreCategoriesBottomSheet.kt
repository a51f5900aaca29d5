/*
 * A bottom sheet that lists categories from the parent fragment's ExploreViewModel and turns a tap
 * into a selection. It watches uiState to refill its adapter, passes the tapped category to
 * handleCategorySelection, then dismisses itself; onDismiss then reports the close to the parent
 * if it is an ExploreFragment. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.talletra.ai.explore

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talletra.ai.R
import com.talletra.ai.data.models.CategoryItem
import com.talletra.ai.databinding.ExploreBottomSheetBinding
import com.talletra.ai.databinding.ExploreCategoriesItemBinding
import com.talletra.ai.explore.data.ExploreViewModel

/**
 * Category picker shown by ExploreFragment in its child fragment manager. It lists the categories
 * the explore view model holds for the current filter; a tap selects one and closes the sheet.
 */
class ExploreCategoriesBottomSheet : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(): ExploreCategoriesBottomSheet = ExploreCategoriesBottomSheet()
    }

    private var _binding: ExploreBottomSheetBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so only use it while the view exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached here because the dialog fragment places the returned view itself.
        _binding = ExploreBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleText.setText(R.string.explore_categories_title)
        // The parent created the view model with its factory in its onCreate, so this returns
        // that same instance.
        val viewModel = ViewModelProvider(requireParentFragment()).get(ExploreViewModel::class.java)
        val adapter = CategoriesAdapter { category ->
            viewModel.handleCategorySelection(category.id ?: category.name ?: "", category.name ?: "")
            dismiss()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Categories still loading show the progress bar until the view model has them.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            val loading = state.availableCategories.isEmpty()
            // An empty list counts as loading, so the bar stays visible whenever no categories are
            // present.
            binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            adapter.setCategories(state.availableCategories)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for every way the sheet closes, including the dismiss after a selection.
        super.onDismiss(dialog)
        (parentFragment as? ExploreFragment)?.onCategoryModalDismissed()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    private class CategoriesAdapter(private val onCategoryClicked: (CategoryItem) -> Unit) :
        RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder>() {
        private val categories = ArrayList<CategoryItem>()

        class CategoryViewHolder(val binding: ExploreCategoriesItemBinding) : RecyclerView.ViewHolder(binding.root)

        fun setCategories(items: List<CategoryItem>) {
            categories.clear()
            categories.addAll(items)
            // Every row is rebound because the adapter does not track which items changed.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
            CategoryViewHolder(ExploreCategoriesItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            val category = categories[position]
            holder.binding.categoryText.text = category.displayName ?: category.name ?: ""
            // Set on each bind so a recycled row reports the category it now shows.
            holder.itemView.setOnClickListener { onCategoryClicked(category) }
        }

        override fun getItemCount() = categories.size
    }
}
