package io.branch.referral

/** The requests that Branch holds in its queue until its session starts (the queue is package-private). */
fun queuedBranchRequests(): String = Branch.getInstance().requestQueue_.let { queue ->
    (0 until queue.size).joinToString { queue.peekAt(it)?.toJSON().toString() }
}
