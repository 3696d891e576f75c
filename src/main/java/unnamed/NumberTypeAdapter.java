package unnamed;

import java.io.IOException;

final class NumberTypeAdapter extends com.google.gson.TypeAdapter<Number> {

	/**
	 * Passes the number straight to JsonWriter, which writes a null value as JSON null.
	 */
	@Override
	public void write(com.google.gson.stream.JsonWriter out, Number value) throws IOException
	{
		out.value(value);
	}
}
