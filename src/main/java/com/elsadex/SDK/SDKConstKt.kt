package com.elsadex.SDK
