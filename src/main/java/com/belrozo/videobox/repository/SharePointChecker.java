package com.belrozo.videobox.repository;

public class SharePointChecker {
}
