package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.IDataProvider;

/** A provider whose data sources are files. */
public interface IFileDataProvider extends IDataProvider {
}
