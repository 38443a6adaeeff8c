package com.tordalia.client.aidl;

parcelable MessageWrapper;
