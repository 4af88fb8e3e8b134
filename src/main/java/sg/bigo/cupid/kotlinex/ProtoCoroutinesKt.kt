package sg.bigo.cupid.kotlinex
