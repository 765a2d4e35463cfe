package rtl2.whitelabel.utils

/** The helpers a view model hands out (BaseViewModel.utils); none are called yet. */
class Utils
