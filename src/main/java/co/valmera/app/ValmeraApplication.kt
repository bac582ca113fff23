package co.valmera.app

import android.app.Application

class ValmeraApplication : Application()
