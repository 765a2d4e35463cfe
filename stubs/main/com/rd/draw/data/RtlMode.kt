/* Stand-in for the page indicator library, which is not served: its layout direction setting. */
package com.rd.draw.data

enum class RtlMode { On, Off, Auto }
