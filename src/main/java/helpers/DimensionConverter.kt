package helpers

object DimensionConverter {
    fun isNotNullOrEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    fun dpToPx(dp: Int): Float = dp * ResourceUtils.getContext().resources.displayMetrics.density
}
