/*
 * A singleton (Int) -> Unit that ignores its argument and only records trace entry and exit.
 */
package sg.bigo.cupid.featurecontactinfo.viewmodel

import com.tencent.matrix.trace.core.AppMethodBeat

internal object EmptyIntAction : (Int) -> Unit {
    init { AppMethodBeat.i(44493); AppMethodBeat.o(44493) }

    override fun invoke(i: Int) { AppMethodBeat.i(44492); AppMethodBeat.o(44492) }
}
